/*
 * Lists a chat's file messages, with keyword search, an optional filter by sender and paged
 * loading. initView reads the chat id, the group flag and the flag that shows the filter row, then
 * loadHistory caches an unfiltered first list in messages. Every search sets the adapter's keyword
 * and goes through onRefresh, which clears the shown data and requests page 1 by keyword and
 * selectedUserIds; onLoadMore fetches the next page and appends it. Sender choice happens on
 * another screen: the fragment hands selectedUserIds to ChatHisTransfer, then on the
 * "chatHisFileSelectUser" bus event reads the chosen users back and searches again. Clearing both
 * keyword and filter shows the cached messages without a request.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.SearchResultCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.library.chat.activity.ChatHisSelectUserActivity;
import web.app.library.chat.activity.FileDetailActivity;
import web.client.library.chat.adapter.FileMsgHistoryAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentFileMsgHistoryBinding;
import web.app.lib.chat.utils.ChatHisTransfer;

public class FileMsgHistoryFragment extends BaseFragment<FragmentFileMsgHistoryBinding> implements OnRefreshLoadMoreListener {

    public FileMsgHistoryAdapter adapter;
    /**
     * Filled only by loadHistory, and shown again whenever the keyword and the sender filter are
     * both cleared.
     */
    public List<MessageModel>    messages      = new ArrayList<>();
    public String                chatId;
    public boolean               isGroup;
    public TextView              noDataView;
    public List<ChatHisTransfer.ResultModel> selectedUsers   = new ArrayList<>();
    /**
     * Keys of selectedUsers, sent with every history request; an empty set means no sender filter.
     */
    public Set<String>           selectedUserIds = new HashSet<>();
    /**
     * Pages start at 1. onRefresh resets to 1 and onLoadMore advances by one.
     */
    public int pageIndex = 1;

    public static FileMsgHistoryFragment newInstance(String chatId, boolean isGroup, boolean closeSearchUser) {
        Bundle args = new Bundle();
        args.putString("chatId", chatId);
        args.putBoolean("isGroup", isGroup);
        args.putBoolean("isCloseSearchUser",closeSearchUser);
        FileMsgHistoryFragment fragment = new FileMsgHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData() {
        // Runs for each event posted under this key while the fragment's lifecycle is active,
        // reading the users that ChatHisTransfer currently holds.
        LiveDataBus.getInstance().with("chatHisFileSelectUser").observe(this, o -> {
            selectedUsers = ChatHisTransfer.getInstance().getMessages();
            // An empty or missing selection leaves the current filter and list as they are.
            if (selectedUsers == null || selectedUsers.size() == 0) return;
            ChatHisTransfer.ResultModel resultModel;
            // One user shows that user's avatar with no counter. Several users show the last one's
            // avatar and the count of the others; for example, three users give "+2".
            if (selectedUsers.size() == 1) {
                resultModel = selectedUsers.get(0);
                binding.tvTipsMore.setVisibility(View.GONE);
            } else {
                resultModel = selectedUsers.get(selectedUsers.size() - 1);
                binding.tvTipsMore.setVisibility(View.VISIBLE);
                binding.tvTipsMore.setText("+" + (selectedUsers.size() - 1));
            }

            binding.tvReset.setVisibility(View.VISIBLE);

            // The result's value is loaded as an avatar into the arrow icon view, which the reset
            // button later sets back to the arrow drawable.
            String avatarUrl = resultModel.getValue();
            ImageLoader.getInstance().load(avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(binding.ivArrow);
            ChatHisTransfer.getInstance().clearMessages();
            // The ids are rebuilt from scratch so users dropped on the selection screen stop
            // filtering.
            selectedUserIds.clear();
            for (ChatHisTransfer.ResultModel selectedUser : selectedUsers) {
                selectedUserIds.add(selectedUser.getKey());
            }

            // The current keyword is kept. An empty field searches by sender alone, since
            // searchMessages then receives an empty string.
            String searchKey = binding.chatHistorySearchEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKey)) {
                searchKey = RegexUtil.filterSpecialChars(searchKey);
            }
            searchMessages(searchKey);
        });

        setDebouncedClickListener(binding.llSelectUser, v -> {
            // The current ids go out first so the selection screen can start from them.
            ChatHisTransfer.getInstance().setSelectedIds(selectedUserIds);
            Intent intent = new Intent(getActivity(), ChatHisSelectUserActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("hisType", 2);
            startActivity(intent);
        });
        setDebouncedClickListener(binding.tvReset, v -> {
            selectedUserIds.clear();
            selectedUsers.clear();
            binding.tvReset.setVisibility(View.GONE);
            binding.ivArrow.setImageResource(R.drawable.icon_arrow_down);
            binding.tvTipsMore.setVisibility(View.GONE);

            // After the filter is dropped, a keyword still in the field is searched again.
            // Otherwise the cached list returns without a request.
            String searchKey = binding.chatHistorySearchEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKey)) {
                searchKey = RegexUtil.filterSpecialChars(searchKey);
                searchMessages(searchKey);
            } else {
                adapter.setKeyword("");
                adapter.setList(messages);
            }
        });

        // Only taps on the content area open the file detail screen, which receives the message's
        // client sequence as msgFp.
        adapter.addChildClickViewIds(R.id.area_content);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.area_content) {
                    MessageModel data = FileMsgHistoryFragment.this.adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), FileDetailActivity.class);
                    intent.putExtra("chatId", chatId);
                    intent.putExtra("msgFp", data.getClientSeq());
                    intent.putExtra("isGroup", isGroup);
                    startActivity(intent);
                }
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
                // INVISIBLE keeps the icon's space in the layout. Emptying the field restores
                // messages without a request, unless a sender filter is active.
                binding.clearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (s.length() == 0) {
                    if (!selectedUserIds.isEmpty()) {
                        // With a sender filter active, rerun the search by sender only.
                        if (!TextUtils.isEmpty(adapter.getKeyword())) {
                            // Only reruns while the adapter still holds a keyword, so text that
                            // was typed but never searched causes no request when deleted.
                            searchMessages("");
                        }
                    } else {
                        adapter.setKeyword("");
                        adapter.setList(messages);
                    }
                }
            }
        });

        // The search runs before the field is emptied, so when setText fires afterTextChanged the
        // adapter keyword is already empty and no second search starts.
        setDebouncedClickListener(binding.clearIv, v -> {
            if (!selectedUserIds.isEmpty()) {
                searchMessages("");
            } else {
                adapter.setKeyword("");
                adapter.setList(messages);
            }
            binding.chatHistorySearchEdt.setText("");
        });
        // A blank field does nothing. Text that filterSpecialChars reduces to nothing, such as a
        // query made only of special characters, shows the no-data text without a request.
        setDebouncedClickListener(binding.searchIv, v -> {
            ImeUtils.hideSoftInputFromActivity(getActivity());

            String searchKey = binding.chatHistorySearchEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKey)) {
                searchKey = RegexUtil.filterSpecialChars(searchKey);
                if (TextUtils.isEmpty(searchKey)) {
                    if (noDataView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText(R.string.chat_history_no_data_text);
                    }
                    return;
                }
                searchMessages(searchKey);
            }
        });
        binding.chatHistorySearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key. Returning true consumes the action even when
                // nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String searchKey = binding.chatHistorySearchEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) return true;
                    searchKey = RegexUtil.filterSpecialChars(searchKey);
                    if (TextUtils.isEmpty(searchKey)) {
                        if (noDataView != null) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(R.string.chat_history_no_data_text);
                        }
                        return true;
                    }

                    searchMessages(searchKey);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Every search path ends here: the keyword stored on the adapter is what loadMoreHistory
     * sends, and onRefresh restarts paging at page 1.
     */
    private void searchMessages(String searchStr) {
        ImeUtils.hideSoftInput(binding.chatHistorySearchEdt);
        adapter.setKeyword(searchStr);
        onRefresh(binding.srlRefresh);
    }

    @Override
    public void initView() {
        // Expects arguments from newInstance; without them getArguments is null and this line
        // throws.
        chatId = getArguments().getString("chatId");
        isGroup = getArguments().getBoolean("isGroup");
        boolean closeSearchUser = getArguments().getBoolean("isCloseSearchUser",false);
        // The filter row shows only when the flag passed to newInstance is true.
        binding.llFilter.setVisibility(closeSearchUser ? View.VISIBLE:View.GONE);

        adapter = new FileMsgHistoryAdapter(R.layout.item_chat_history_for_file);

        // noDataView starts hidden and is shown only by search paths that end with nothing to
        // list.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_hist_no_data, null);
        noDataView = emptyView.findViewById(R.id.no_data_tv);
        if (noDataView != null) noDataView.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
        binding.chatHistoryFileRv.setAdapter(adapter);

        // This fragment handles both pull-to-refresh and load-more.
        binding.srlRefresh.setOnRefreshLoadMoreListener(this);
        loadHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_msg_history;
    }

    public final void loadHistory() {
        pageIndex = 1;
        // Asks for history with 0 and 0 and the current sender ids. The result replaces the cached
        // messages and the shown list, and load-more is then marked as having no more data.
        OIM.getInstance().getMessageManager().searchHistoryByPage(chatId, 0, 0, selectedUserIds, new SearchResultCallback() {
            @Override
            public void onResult(List list) {
                List<MessageModel> files = OIMMsgBeanConverterUtils.toMessageModels(list);

                messages.clear();
                messages.addAll(files);
                adapter.setList(messages);

                binding.srlRefresh.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private void loadMoreHistory() {
        // Appends page pageIndex to the current data. Callers set pageIndex beforehand: onRefresh resets
        // it, onLoadMore advances it.
        OIM.getInstance().getMessageManager().searchHistoryByKeywordFromPage(chatId, adapter.getKeyword(), pageIndex, selectedUserIds, list -> {
            List<MessageModel> models = OIMMsgBeanConverterUtils.toMessageModels(list);
            adapter.addData(models);

            // The empty text appears only when the list is still empty after the append, which
            // means the first page came back empty.
            if (adapter.getData().size() == 0) {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText(R.string.chat_history_no_data_text);
                }
            }
            // Ends load-more without the no-more-data mark, so the user can keep loading further
            // pages.
            binding.srlRefresh.finishLoadMore();
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        // Old results are cleared and shown as gone before the request, so the first page lands in
        // an empty list.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadMoreHistory();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, after the first page a load-more requests page 2 with the same keyword and
        // sender ids.
        pageIndex++;
        loadMoreHistory();
    }

}
