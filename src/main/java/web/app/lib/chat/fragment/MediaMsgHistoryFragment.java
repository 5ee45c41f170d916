/*
 * Shows a chat's media messages page by page, optionally filtered to the senders chosen on a
 * separate selection screen. initView reads the arguments, builds the adapter and triggers the
 * first refresh, while initData wires the selection event, the filter and reset clicks, and the
 * preview on item tap. onRefresh resets to page 1 and empties the adapter, onLoadMore advances the
 * page, and both end in loadMessages, which appends results. The preview list is cached in
 * previewModels, built on the first tap and dropped after every load so it stays aligned with the
 * adapter.
 */
package web.app.lib.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Observer;

import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.mediapick.PicturePreviewUtil;
import com.fenrovio.mediapick.PreviewModel;
import com.owen.im.OIM;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.library.chat.activity.ChatHisSelectUserActivity;
import web.client.library.chat.adapter.MediaMsgHistoryAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentMediaMsgHistoryBinding;
import web.app.lib.chat.utils.ChatHisTransfer;
import web.app.lib.chat.utils.MessageExtUtils;

public class MediaMsgHistoryFragment extends BaseFragment<FragmentMediaMsgHistoryBinding>
        implements OnRefreshLoadMoreListener {

    public String chatId;
    public boolean isGroup;
    public MediaMsgHistoryAdapter adapter;
    public List<ChatHisTransfer.ResultModel> selectedUsers = new ArrayList<>();
    public Set<String> selectedUserIds = new HashSet<>();
    /**
     * One-based page to request next; onRefresh sets it back to 1 and onLoadMore increments it
     * before loading.
     */
    public int page = 1;

    private void loadMessages() {
        // Requests the current page with the current sender filter; the callback appends to the
        // adapter, so a fresh first page depends on onRefresh having cleared it.
        OIM.getInstance().getMessageManager()
                .searchHistoryByPage(chatId, page, 0, selectedUserIds, list -> {
                    List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toMessageModels(list);
                    adapter.addData(messageModels);
                    // the cached preview list no longer matches the adapter data
                    previewModels = null;
                    binding.srlRefresh.finishLoadMore();
                });
    }

    /**
     * One PreviewModel per adapter item in the same order, so an adapter position indexes it
     * directly; null means it must be rebuilt on the next tap.
     */
    public List<PreviewModel> previewModels;

    /**
     * The three values travel in the arguments bundle and are read back in initView; a missing
     * isCloseSearchUser reads as false there.
     */
    public static MediaMsgHistoryFragment newInstance(String chatId, boolean isGroup,
                                                      boolean isCloseSearchUser) {

        Bundle bundle = new Bundle();
        bundle.putString("chatId", chatId);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putBoolean("isCloseSearchUser", isCloseSearchUser);
        MediaMsgHistoryFragment fragment = new MediaMsgHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        // The observer is bound to this fragment's lifecycle and ignores the event payload; the
        // chosen users are read from the ChatHisTransfer instance instead.
        LiveDataBus.get()
                .with("chatHisMediaSelectUser")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object event) {
                        selectedUsers = ChatHisTransfer.getInstance().getMessages();
                        // A null or empty selection leaves the current filter, header and list
                        // untouched.
                        if (selectedUsers != null && selectedUsers.size() != 0) {
                            ChatHisTransfer.ResultModel model;
                            // The header shows the avatar of the last selected user and a count of
                            // the rest; with three users it shows the third avatar and "+2".
                            if (selectedUsers.size() == 1) {
                                model = selectedUsers.get(0);
                                binding.tvTipsMore.setVisibility(View.GONE);
                            } else {
                                model = selectedUsers.get(selectedUsers.size() - 1);
                                binding.tvTipsMore.setVisibility(View.VISIBLE);
                                binding.tvTipsMore.setText(
                                        "+" + (selectedUsers.size() - 1));
                            }
                            binding.tvReset.setVisibility(View.VISIBLE);
                            String headIcon = model.getValue();
                            ImageLoader.getInstance().load(headIcon).placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .into(binding.ivArrow);
                            ChatHisTransfer.getInstance().clearMessages();
                            // The id set is rebuilt from the keys of the new selection, replacing
                            // any earlier filter.
                            selectedUserIds.clear();
                            for (ChatHisTransfer.ResultModel resultModel : selectedUsers) {
                                selectedUserIds.add(resultModel.getKey());
                            }
                            // Reloads from page 1 so the list reflects only the new senders.
                            onRefresh(binding.srlRefresh);
                        }
                    }
                });

        setDebouncedClickListener(binding.llSelectUser, (view) -> {
            // Stores the current ids in the shared ChatHisTransfer instance before opening the
            // selection screen with hisType 1.
            ChatHisTransfer.getInstance().setSelectedIds(selectedUserIds);
            Intent intent = new Intent(getActivity(), ChatHisSelectUserActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("hisType", 1);
            startActivity(intent);
        });
        // Reset drops the filter, restores the arrow icon in place of the avatar, hides the count
        // and reloads unfiltered.
        setDebouncedClickListener(binding.tvReset, (view) -> {
            selectedUserIds.clear();
            selectedUsers.clear();
            binding.tvReset.setVisibility(View.GONE);
            binding.ivArrow.setImageResource(R.drawable.icon_arrow_down);
            binding.tvTipsMore.setVisibility(View.GONE);
            onRefresh(binding.srlRefresh);
        });
        // The lambda's adapter parameter shadows the field, hence this.adapter below.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (previewModels == null) {
                previewModels = new ArrayList<>();
                for (MessageModel model : this.adapter.getData()) {
                    // Message type 2 is marked as video; every other type is previewed with
                    // isVideo false.
                    boolean isVideo = model.getMessageType() == 2;
                    // Only the pair's second value is used, as the PreviewModel's second argument.
                    Pair<?, String> pair = MessageExtUtils.getMediaSourceAndStatus(model, false);
                    PreviewModel previewModel =
                            new PreviewModel(MessageExtUtils.resolveFilePath(model.getMessageTypeBaseModel().getPath()),
                                    pair.second, isVideo);
                    previewModels.add(previewModel);
                }
            }
            PicturePreviewUtil.openPreview(getActivity(), previewModels, position);
        });
    }

    @Override
    public void initView() {
        chatId = getArguments().getString("chatId");
        isGroup = getArguments().getBoolean("isGroup");
        boolean isCloseSearchUser = getArguments().getBoolean("isCloseSearchUser", false);
        // The filter row is shown only when isCloseSearchUser is true.
        binding.llFilter.setVisibility(isCloseSearchUser ? View.VISIBLE : View.GONE);
        adapter = new MediaMsgHistoryAdapter(R.layout.item_chat_history_for_media);
        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_hist_no_data, null);
        adapter.setEmptyView(view);
        binding.chatHistoryMediaRv.setAdapter(adapter);
        binding.srlRefresh.setOnLoadMoreListener(this);
        onRefresh(binding.srlRefresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_msg_history;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        loadMessages();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // The backing list is cleared in place and the adapter notified, because loadMessages only
        // appends.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadMessages();
    }
}
