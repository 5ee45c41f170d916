/*
 * Searches one chat's text-message history by keyword, optionally limited to selected senders, and
 * shows the matches in a paged list. Arguments from newInstance are read in initView, which builds
 * the adapter before initData wires the listeners that use it. Every search path goes through
 * search, then onRefresh, then loadHistory, which queries OIM with the adapter's keyword, the
 * current pageIndex and selectedUserIds. Pulling to load more advances pageIndex and appends. The
 * chosen senders come back from ChatHisSelectUserActivity through ChatHisTransfer and a
 * LiveDataBus event.
 */
package web.app.lib.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.library.chat.activity.ChatHisSelectUserActivity;
import web.app.library.chat.activity.FileHelperChatActivity;
import web.app.library.chat.activity.GroupChatActivity;
import web.app.library.chat.activity.SingleChatActivity;
import web.client.library.chat.adapter.TextMsgHistoryAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentTextMsgHistoryBinding;
import web.app.lib.chat.utils.ChatHisTransfer;

public class TextMsgHistoryFragment extends BaseFragment<FragmentTextMsgHistoryBinding> implements OnRefreshLoadMoreListener {

    public boolean group;
    public String chatId;
    public String avatar;
    public boolean groupHistory;
    public boolean contactDisabled;
    public boolean fileHelperHistory;
    /**
     * Raw lists of ChatHisTransfer.ResultModel; the observer casts each element, so anything else
     * stored here fails at that cast.
     */
    public List selectedUsers = new ArrayList<>();
    /**
     * Keys of selectedUsers, rebuilt on each selection event and sent with every history query as
     * the sender filter; empty means no filter is passed.
     */
    public Set selectedUserIds = new HashSet<>();

    public TextMsgHistoryAdapter adapter;
    /**
     * One-based page number; onRefresh resets it to 1 and onLoadMore increments it.
     */
    public int pageIndex = 1;

    public TextView noDataView;

    /**
     * Packs every option into the arguments Bundle so the values survive fragment recreation;
     * initView reads them back under the same keys.
     */
    public static TextMsgHistoryFragment newInstance(String chatId, boolean group, String avatar, boolean groupHistory, boolean contactDisabled, boolean fileHelperHistory, boolean isCloseSearchUser) {
        Bundle args = new Bundle();
        args.putString("chatId", chatId);
        args.putBoolean("isGroup", group);
        args.putString("avatar", avatar);
        args.putBoolean("isGroupHistory", groupHistory);
        args.putBoolean("isContactDisabled", contactDisabled);
        args.putBoolean("isFileHelperHistory", fileHelperHistory);
        args.putBoolean("isCloseSearchUser", isCloseSearchUser);
        TextMsgHistoryFragment fragment = new TextMsgHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_msg_history;
    }

    @Override
    public void initData() {
        // Runs when the sender picker reports a selection; the event payload is ignored and the
        // list is read from ChatHisTransfer instead.
        LiveDataBus.getInstance().with("chatHisTextSelectUser").observe(TextMsgHistoryFragment.this, res -> {
            selectedUsers = ChatHisTransfer.getInstance().getMessages();
            // An empty or missing selection leaves the current filter and results unchanged.
            if (selectedUsers != null && selectedUsers.size() != 0) {
                ChatHisTransfer.ResultModel model;
                if (selectedUsers.size() == 1) {
                    model = (ChatHisTransfer.ResultModel) selectedUsers.get(0);
                    binding.tvTipsMore.setVisibility(View.GONE);
                } else {
                    // With several senders the last one's avatar is shown with a count of the
                    // rest, e.g. 3 selected gives "+2".
                    model = (ChatHisTransfer.ResultModel) selectedUsers.get(selectedUsers.size() - 1);
                    binding.tvTipsMore.setVisibility(View.VISIBLE);
                    binding.tvTipsMore.setText("+" + (selectedUsers.size() - 1));
                }

                binding.tvReset.setVisibility(View.VISIBLE);
                String avatar = model.getValue();
                ImageLoader.getInstance().load(avatar)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(binding.ivArrow);
                // The transfer buffer is emptied after reading, so a repeated event with no new
                // selection does nothing.
                ChatHisTransfer.getInstance().clearMessages();
                selectedUserIds.clear();
                for (ChatHisTransfer.ResultModel s : (List<ChatHisTransfer.ResultModel>) selectedUsers) {
                    selectedUserIds.add(s.getKey());
                }

                // Searches even when the box is empty, so picking senders alone lists their
                // messages; only a non-empty keyword is filtered.
                String keyword = binding.chatHistorySearchEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    keyword = RegexUtil.filterSpecialChars(keyword);
                }
                search(keyword);
            }
        });

        setDebouncedClickListener(binding.llSelectUser, view -> {
            // Hands the current ids to the picker through ChatHisTransfer so it can pre-mark them;
            // groupHistory, not group, decides the picker's isGroup flag.
            ChatHisTransfer.getInstance().setSelectedIds(selectedUserIds);
            Intent intent = new Intent(getActivity(), ChatHisSelectUserActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("isGroup", groupHistory);
            intent.putExtra("hisType", 0);
            startActivity(intent);
        });
        // Drops the sender filter; with a keyword it re-runs the search unfiltered, otherwise it
        // empties the list and hides the no-data text.
        setDebouncedClickListener(binding.tvReset, view -> {
            selectedUserIds.clear();
            selectedUsers.clear();
            binding.tvReset.setVisibility(View.GONE);
            binding.ivArrow.setImageResource(R.drawable.icon_arrow_down);
            binding.tvTipsMore.setVisibility(View.GONE);
            String keyword = binding.chatHistorySearchEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                keyword = RegexUtil.filterSpecialChars(keyword);
                search(keyword);
            } else {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
        setDebouncedClickListener(binding.searchIv, view -> {
            ImeUtils.hideSoftInput(getActivity());
            String keyword = binding.chatHistorySearchEdt.getText().toString().trim();
            // An empty box does nothing; a keyword that becomes empty after filtering shows
            // no-data without querying.
            if (!TextUtils.isEmpty(keyword)) {
                keyword = RegexUtil.filterSpecialChars(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                } else {
                    if (noDataView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText(R.string.chat_history_no_data_text);
                    }
                }
            }
        });
        setDebouncedClickListener(binding.clearIv, view -> {
            // Clearing the text also triggers afterTextChanged, which empties the list as well.
            binding.chatHistorySearchEdt.setText("");
            if (binding.chatHistorySearchEdt.getText().toString().length() == 0) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
        // Opens the conversation at the tapped message; groupHistory is checked before
        // fileHelperHistory, so a group history never opens the file-helper screen.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            MessageModel model = adapter.getItem(position);
            if (groupHistory) {
                GroupChatActivity.startChatAtPosition(getActivity(), chatId, "", "", model);
            } else if (fileHelperHistory) {
                FileHelperChatActivity.startChatAtMessage(getActivity(), chatId, "", "", model);
            } else {
                SingleChatActivity.startChatWithJump(getActivity(), chatId, "", "", model);
            }
        });

        binding.chatHistorySearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    binding.clearIv.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the search box layout
                    // does not shift.
                    binding.clearIv.setVisibility(View.INVISIBLE);
                }
                // Emptying the box by any means clears old results and hides the no-data text.
                if (s.length() == 0) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    if (noDataView != null) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }
        });
        binding.chatHistorySearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action or the Enter key start a search
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String keyword = binding.chatHistorySearchEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        // Returning true even for empty input consumes the action, so the keyboard
                        // does not run its default handling.
                        return true;
                    }
                    keyword = RegexUtil.filterSpecialChars(keyword);
                    if (TextUtils.isEmpty(keyword)) {
                        if (noDataView != null) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(R.string.chat_history_no_data_text);
                        }
                        return true;
                    }

                    search(keyword);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initView() {
        chatId = getArguments().getString("chatId");
        group = getArguments().getBoolean("isGroup");
        avatar = getArguments().getString("avatar");
        // Flags default to false when absent; avatar is used below as the adapter's filter text,
        // not as an image.
        groupHistory = getArguments().getBoolean("isGroupHistory", false);
        contactDisabled = getArguments().getBoolean("isContactDisabled", false);
        fileHelperHistory = getArguments().getBoolean("isFileHelperHistory", false);
        boolean isCloseSearchUser = getArguments().getBoolean("isCloseSearchUser", false);
        // The sender filter row is shown only when isCloseSearchUser is true.
        binding.llFilter.setVisibility(isCloseSearchUser ? View.VISIBLE : View.GONE);

        adapter = new TextMsgHistoryAdapter(R.layout.item_chat_history_for_text, groupHistory);
        adapter.setMemberDisabled(contactDisabled);
        adapter.setFilterText(avatar);
        // Inflated without a parent and handed to the adapter as its empty view; noDataView starts
        // hidden so no message shows before the first search.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_hist_no_data, null);
        noDataView = emptyView.findViewById(R.id.no_data_tv);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        adapter.setEmptyView(emptyView);
        binding.chatHistoryTextRv.setAdapter(adapter);
        binding.srlRefresh.setOnRefreshLoadMoreListener(TextMsgHistoryFragment.this);
    }

    private void search(String text) {
        ImeUtils.hideSoftInputFromView(binding.chatHistorySearchEdt);
        adapter.getData().clear();
        // The keyword must be stored before onRefresh, because loadHistory reads it back from the
        // adapter.
        adapter.setKeyword(text);
        // Restart from the first page with the new keyword
        onRefresh(binding.srlRefresh);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging and empties the list, since loadHistory appends the first page.
        pageIndex = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadHistory();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // After page 1 has loaded, the next request asks for page 2 with the same keyword and
        // senders, and its results are appended.
        pageIndex++;
        loadHistory();
    }

    private void loadHistory() {
        // The callback converts the results, fills sender details, then appends; no-data appears
        // only when the whole list, not just this page, is empty.
        OIM.getInstance().getMessageManager().searchHistoryByKeyword(chatId, adapter.getKeyword(), pageIndex, selectedUserIds, messageBeans -> {
            List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toMessageModels(messageBeans);

            fillSenderInfo(messageModels);

            adapter.addData(messageModels);
            if (adapter.getData().size() == 0) {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText(R.string.chat_history_no_data_text);
                }
            }
            // Ends the load-more indicator once the page is added.
            binding.srlRefresh.finishLoadMore();
        });
    }

    /**
     * Edits the models in place before they reach the adapter; group histories are left as
     * returned.
     */
    public final void fillSenderInfo(List messageModels) {
        // Single chats resolve sender names and avatars locally
        if (!groupHistory) {
            String mineUid = SpManager.getInstance().getUserInfo().getUserUid();
            for (MessageModel messageModel : (List<MessageModel>) messageModels) {
                // The user's own messages take name and avatar from the stored profile and are
                // never marked disabled.
                if (mineUid.equals(messageModel.getSenderId())) {
                    messageModel.setSenderNickName(SpManager.getInstance().getUserInfo().getNickname());
                    messageModel.setSenderAvatar(SpManager.getInstance().getUserInfo().getAvatar());
                    messageModel.setFromDisableStatus(0);
                } else {
                    // Other senders are looked up as local contacts; an unknown sender gets an
                    // empty name and avatar and status 0.
                    ContactEntity entity = DbManager.getInstance().getContactDao().getContactById(messageModel.getSenderId());
                    String nickName = entity == null ? "" : entity.getNickNameOrRemark();
                    messageModel.setSenderNickName(nickName);
                    String avatar = entity == null ? "" : entity.getAvatar();
                    messageModel.setSenderAvatar(avatar);

                    int disable = entity == null ? 0 : entity.getDisableStatus();
                    messageModel.setFromDisableStatus(disable);
                }

            }
        }
    }
}
