/*
 * Shows the messages inside a merged-forward message as a list. initView reads the chat id, the
 * outer message id (msgFp), the opened nested message id (curMsgFp, defaulting to msgFp) and the
 * nesting depth. It then resolves the merged message on a background thread and passes its beans
 * to the adapter as MessageModels. Taps route by message type to picture preview, voice playback,
 * file detail, or another instance of this activity one layer deeper. Voice playing state lives on
 * the message content, and each player callback refreshes that row; playback stops on pause and
 * the player is released on destroy.
 */
package web.app.library.chat.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.audio.VoicePlayListener;
import com.fenrovio.base.audio.VoicePlayer;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.fenrovio.base.view.web.ChatLinkActivity;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.mediapick.PicturePreviewUtil;
import com.fenrovio.mediapick.PreviewModel;
import com.owen.im.OIM;
import com.owen.im.internal.model.message.MergeForwardMessage;

import me.jessyan.autosize.utils.AutoSizeUtils;

import web.app.lib.chat.R;
import web.client.library.chat.adapter.ForwardDetailAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityForwardDetailBinding;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;

public class ForwardDetailActivity extends BaseActivity<ActivityForwardDetailBinding> {
    
    public String chatId;
    public String msgFp;
    public String curMsgFp;
    public boolean isGroup;
    public ForwardDetailAdapter adapter;
    public MergeForwardMessage mergeMessage = null;
    /**
     * Nesting depth, 1 at top level and one more for each nested forward opened.
     */
    public int layers;
    /**
     * Depth limit from the SDK limit config; it both blocks nested taps and is passed to the
     * adapter as a flag.
     */
    public final int maxLayers = JIMSdk.getInstance().getConfig().getLimitConfig().getMaxForwardLayers();
    
    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        curMsgFp = getIntent().getStringExtra("curMsgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        layers = getIntent().getIntExtra("layers", 1);
        // startTopLevel and startAtLayer send no curMsgFp, so the outer message itself is
        // resolved.
        if (TextUtils.isEmpty(curMsgFp)) {
            curMsgFp = msgFp;
        }
        // Missing ids end the screen before the adapter exists, which is why onDestroy guards its
        // adapter calls.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        disableItemAnimator();
        initAdapter();
        styleCenterTitle();
        loadMergeForward();
    }
    
    /**
     * Without an animator, the per-second notifyItemChanged calls from voice progress redraw rows
     * without running change animations.
     */
    private void disableItemAnimator() {
        if (mBinding.rv.getItemAnimator() == null) {
            return;
        }
        mBinding.rv.setItemAnimator(null);
    }
    
    @Override
    public void onDestroy() {
        // The try covers the case where initView finished early and adapter was never created.
        try {
            mBinding.rv.setAdapter(null);
            adapter.clearCallbacks();
        } catch (Exception e) {
        }
        super.onDestroy();
        VoicePlayer.getInstance().onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any voice still playing.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stopVoice();
        }
    }
    
    @Override
    public void onEvent() {
        adapter.setMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            
            @Override
            public void onAction(int pos, int msgType, int action, boolean hasExclamationMark, String content) {
                MessageModel msgModel = adapter.getData().get(pos);
                if (msgModel == null) {
                    return;
                }
                // Action 0 is routed by message type: 1 and 2 open the picture preview, where 2
                // marks a GIF, 4 toggles voice, 5 opens file detail and 18 opens a nested forward;
                // action 6 opens the link screen with the item's content and client sequence.
                switch (action) {
                    case 0:
                        if (msgType == 1 || msgType == 2) {
                            if (msgModel.getMessageTypeBaseModel().getOriginPath() == null) {
                                return;
                            }
                            previewPicture(msgModel);
                        } else if (msgType == 4) {
                            playVoice(msgModel, true);
                        } else if (msgType == 5) {
                            if (msgModel.getMessageTypeBaseModel().getOriginPath() == null) {
                                return;
                            }
                            openFileDetail(msgModel);
                        } else if (msgType == 18) {
                            // nested forwards open only up to the configured depth
                            if (layers > maxLayers) {
                                return;
                            }
                            // For example, with maxLayers 3, a tap at layer 3 opens layer 4, and
                            // at layer 4 nested taps are ignored.
                            openNestedDetail(msgModel);
                        }
                        break;
                    case 6:
                        ChatLinkActivity.launch(ForwardDetailActivity.this, 1, content, "" + msgModel.getClientSeq());
                        break;
                }
            }
            
            @Override
            public void onSendFailed(MessageModel model) {
              
            }
        });
    }
    
    private void loadMergeForward() {
        showLoadingDialog("");
        // Cancel and failure also call showMergeContent, which with mergeMessage still null shows
        // the error and finishes.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MergeForwardMessage>() {
            @Override
            public MergeForwardMessage doInBackground() {
                return OIM.getInstance().getMessageManager().resolveMergeForwardMessage(chatId, msgFp, curMsgFp, layers);
            }
            
            @Override
            public void onSuccess(MergeForwardMessage result) {
                mergeMessage = result;
                showMergeContent();
            }
            
            @Override
            public void onCancel() {
                showMergeContent();
            }
            
            @Override
            public void onFail(Throwable t) {
                showMergeContent();
            }
        });
    }
    
    public final void showMergeContent() {
        hideDialog();
        // Both a null message and null beans count as missing.
        if (mergeMessage == null || mergeMessage.getMsgBeans() == null) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        setTitle(mergeMessage.getTitle());
        adapter.setData(OIMMsgBeanConverterUtils.toMessageModels(mergeMessage.getMsgBeans()));
    }
    
    private void initAdapter() {
        // The second argument tells the adapter whether this depth is already past the limit.
        adapter = new ForwardDetailAdapter(isGroup, layers > maxLayers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mBinding.rv.setLayoutManager(layoutManager);
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        mBinding.rv.setHasFixedSize(true);
    }
    
    /**
     * taskId becomes the outer msgFp and msgId becomes curMsgFp, the nested message to resolve.
     */
    public static void start(Context context, String chatId, String taskId, String msgId, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", taskId);
        intent.putExtra("curMsgFp", msgId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }
    
    /**
     * Opens the outermost forward at layer 1, with curMsgFp left to default to msgFp.
     */
    public static void startTopLevel(Context context, String chatId, String taskId, boolean isGroup) {
        startAtLayer(context, chatId, taskId, isGroup, 1);
    }
    
    public static void startAtLayer(Context context, String chatId, String taskId, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", taskId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }
    
    public final void openFileDetail(MessageModel messageModel) {
        Intent intent = new Intent(ForwardDetailActivity.this, FileDetailActivity.class);
        intent.putExtra("chatId", chatId);
        // The file detail screen is keyed by the item's client sequence in the same chat.
        intent.putExtra("msgFp", messageModel.getClientSeq());
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }
    
    public final void openNestedDetail(MessageModel messageModel) {
        // Keeps the outer msgFp, passes the tapped item's client sequence as curMsgFp and raises
        // the depth by one.
        start(ForwardDetailActivity.this, chatId, msgFp, messageModel.getClientSeq(), isGroup, layers + 1);
    }
    
    public final void previewPicture(MessageModel messageModel) {
        boolean isGif = (messageModel.getMessageType() == 2);
        // Both the thumbnail and original paths go through MessageExtUtils.resolveFilePath before
        // previewing.
        PreviewModel previewModel = new PreviewModel(resolvePreviewPath(messageModel.getMessageTypeBaseModel().getThumbPath()), resolvePreviewPath(messageModel.getMessageTypeBaseModel().getOriginPath()), isGif);
        PicturePreviewUtil.preview(ForwardDetailActivity.this, previewModel);
    }
    
    public final String resolvePreviewPath(String rawPath) {
        return MessageExtUtils.resolveFilePath(rawPath);
    }
    
    private void refreshMessageItem(MessageModel model) {
        // Player callbacks can arrive before the merged message loads, so nothing is refreshed
        // until both exist; the row is found by indexOf, which depends on MessageModel equality.
        if (adapter == null || mergeMessage == null) {
            return;
        }
        int index = adapter.getData().indexOf(model);
        adapter.notifyItemChanged(index);
    }
    
    /**
     * Toggles playback: if playing, it stops and clears the flag; otherwise it resolves the media
     * source and plays the string in the pair's second element. The flag is set before play starts
     * so the row shows as playing at once, and the final refresh runs in both branches.
     */
    public final void playVoice(MessageModel msgInfo, boolean checkMode) {
        MsgVoiceContent voiceContent = (MsgVoiceContent) msgInfo.getMessageTypeBaseModel();
        if (voiceContent.isPlaying()) {
            VoicePlayer.getInstance().stopVoice();
            voiceContent.setPlaying(false);
        } else {
            Pair<Boolean, String> modifyInfo = MessageExtUtils.getMediaSourceAndStatus(msgInfo, false);
            voiceContent.setPlaying(true);
            VoicePlayer.getInstance().play(new VoicePlayListener() {
                @Override
                public void onPlayStopped(String clientSeq) {
                    voiceContent.setPlaying(false);
                    refreshMessageItem(msgInfo);
                }
             
                @Override
                public void onPlayStarted(String clientSeq) {
                    msgInfo.setProgress(0);
                    voiceContent.setPlaying(true);
                    refreshMessageItem(msgInfo);
                }
                
                @Override
                public void onProgress(String clientSeq, int seconds) {
                    msgInfo.setProgress(seconds);
                    refreshMessageItem(msgInfo);
                }
            }, msgInfo.getClientSeq() + "", modifyInfo.second, this, checkMode);
        }
        refreshMessageItem(msgInfo);
    }
    
    private void styleCenterTitle() {
        if (mTvCenterTitle != null) {
            // The title size is 16dp converted to pixels, because the unit given is
            // COMPLEX_UNIT_PX.
            mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(getApplicationContext(), 16));
            mTvCenterTitle.setTypeface(Typeface.DEFAULT);
        }
    }
    
    public static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
}
