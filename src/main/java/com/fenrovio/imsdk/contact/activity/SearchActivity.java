/*
 * Searches local contacts, groups and chat messages for a typed keyword and shows the hits as a
 * sectioned list. Tapping the search icon passes the trimmed text to startSearch, which cancels
 * any earlier task and runs the three queries in parallel on a background task. The results are
 * stored in friendResults, groupResults and messageResults, and the keyword is posted to
 * SearchHandler on the main looper, which calls renderResults. Each section shows at most three
 * preview rows plus an expand row when more exist. Tapping an expand row inserts the remaining
 * rows in place, and tapping a result row opens a chat or contact screen through an intent.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.SearchDataAdapter;
import com.fenrovio.imsdk.contact.bean.SearchDataBean;
import com.fenrovio.imsdk.contact.databinding.ActivitySearchBinding;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.SearchMessageBean;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.db.model.SearchMsgModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SearchActivity extends BaseActivity<ActivitySearchBinding> {
    /**
     * Backing list handed to the adapter in initView; renderResults and clearResults change the
     * adapter's data rather than this field.
     */
    public List items = new ArrayList<>();
    public SearchDataAdapter adapter;
    /**
     * The three result lists stay null until the first search finishes. They are written on the
     * background task and read on the main thread by renderResults and by the expand rows in the
     * click listener.
     */
    public List friendResults;
    public List groupResults;
    public List messageResults;
    /**
     * Last key passed to startSearch; the background task posts this value, not its own captured
     * key, for rendering.
     */
    public String keyword;
    public ThreadUtils.SimpleTask searchTask;
    /**
     * Set to null in onDestroy; the background task checks it for null before sending.
     */
    public SearchHandler handler = new SearchHandler(this);
    public int SEARCH_DELAY = 5000;

    public static void start(Context c){
        Intent i = new Intent(c,SearchActivity.class);
        c.startActivity(i);
    }

    @Override
    public void initView() {
        // Status bar height, used below to size the vStatus spacer view.
        int paddingTop = getStatusBarHeight();
        mBinding.tvTitle.setText(getString(R.string.search));
        KeyboardUtils.showSoftInput(mBinding.search);
        mBinding.vStatus.getLayoutParams().height = paddingTop;
        ImeUtils.hideSoftInput(this);
        mBinding.search.requestFocus();
        setViewNavigationHeight(mBinding.rvData);
        adapter = new SearchDataAdapter(items);
        mBinding.rvData.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvData.setAdapter(adapter);
        // Dispatches on item type codes set by renderResults: 0, 1 and 2 are section headers (no
        // action), 3, 4 and 5 are friend, group and message rows, and 6, 7 and 8 are the matching
        // expand rows.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SearchDataBean data = adapter.getData().get(position);
            switch (data.getItemType()) {
                case 6:
                    // 展开好友
                    List<SearchDataBean> friendItems = new ArrayList<>();
                    // Starts at index 3 because indices 0 to 2 are already shown as preview rows;
                    // with 5 friends, rows for indices 3 and 4 are built.
                    for (int i = 3; i < friendResults.size(); i++) {
                        ContactEntity friend = (ContactEntity) friendResults.get(i);
                        SearchDataBean item = new SearchDataBean(3);
                        item.setContact(friend);
                        friendItems.add(item);
                    }
                    // Removing the expand row and then inserting at its old position puts the
                    // extra rows right after the third preview row, where the expand row was.
                    adapter.remove(data);
                    adapter.addData(position, friendItems);
                    break;
                case 7:
                    // 展开群组
                    List<SearchDataBean> groupItems = new ArrayList<>();
                    for (int i = 3; i < groupResults.size(); i++) {
                        GroupListEntity group = (GroupListEntity) groupResults.get(i);
                        SearchDataBean item = new SearchDataBean(4);
                        item.setGroup(group);
                        groupItems.add(item);
                    }
                    adapter.remove(data);
                    adapter.addData(position, groupItems);
                    break;
                case 8:
                    // 展开消息
                    List<SearchDataBean> messageItems = new ArrayList<>();
                    for (int i = 3; i < messageResults.size(); i++) {
                        SearchMessageBean message = (SearchMessageBean) messageResults.get(i);
                        SearchDataBean item = new SearchDataBean(5);
                        item.setMessage(message);
                        messageItems.add(item);
                    }
                    adapter.remove(data);
                    adapter.addData(position, messageItems);
                    break;
                case 3:
                    // 点击好友项
                    openContact(data.getContactEntity());
                    break;
                case 4:
                    // 点击群组项
                    openGroup(data.getGroupEntity());
                    break;
                case 5:
                    // 点击消息命中项
                    openMessage(data.getMessageBean());
                    break;
            }
        });
    }

    @Override
    public void onEvent() {
        mBinding.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear icon's layout space when the field is
                // empty.
                if (editable.length() > 0) {
                    mBinding.clearIv.setVisibility(View.VISIBLE);
                } else {
                    mBinding.clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Single-click debouncing stops a fast double tap from starting two searches back to back.
        ClickUtils.applySingleDebouncing(mBinding.searchIv, view -> {
            // 搜索
            ImeUtils.hideSoftInput(this);
            String key = mBinding.search.getText().toString().trim();
            startSearch(key);
        });
        click(mBinding.clearIv, view -> {
            mBinding.search.setText("");
            // Only empties the list; no search is started for the cleared text.
            clearResults();
        });
        click(mBinding.ivLeftBack, view -> {
            finish();
        });
    }

    private void startSearch(String key) {
        // Cancelling the previous task makes its isCanceled checks return true, so a superseded
        // search stops before writing the result fields or posting a message.
        ThreadUtils.cancel(searchTask);
        // The pool tasks query the captured key; this field's value is what gets posted for
        // rendering.
        this.keyword = key;
        searchTask = new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                long searchStart = System.currentTimeMillis();
                // With an empty key no query runs and the result lists are set empty, and the
                // posted keyword is empty, so renderResults clears the list.
                final List[] found = {new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
                if (!TextUtils.isEmpty(key)) {
                    if (isCanceled()) {
                        return null;
                    }
                    // One thread per query, so the friend, group and message lookups run at the
                    // same time.
                    ExecutorService pool = Executors.newFixedThreadPool(3);
                    List<Future<?>> futures = new ArrayList<>();
                    try {
                        futures.add(pool.submit(() -> {
                            long start = System.currentTimeMillis();
                            // query friend
                            found[0] = DbManager.getInstance().getContactDao().search(key);
                            Logger.logImDebug("searchActivity search friend, during= " + (System.currentTimeMillis() - start) + ", size= " + found[0].size());
                        }));
                        futures.add(pool.submit(() -> {
                            long start = System.currentTimeMillis();
                            // query group
                            found[1] = DbManager.getInstance().getGroupDao().search(key);
                            Logger.logImDebug("searchActivity search group, during= " + (System.currentTimeMillis() - start) + ", size= " + found[1].size());
                        }));
                        futures.add(pool.submit(() -> {
                            long start = System.currentTimeMillis();
                            // query message
                            found[2] = searchMessages(key);
                            Logger.logImDebug("searchActivity search message, during= " + (System.currentTimeMillis() - start) + ", size= " + found[2].size());
                        }));
                        // Waits for all three queries; if one fails, every future is cancelled,
                        // and the remaining get() calls then throw and are caught here, so the
                        // result list of a failed query stays empty for this search.
                        for (Future<?> future : futures) {
                            try {
                                future.get();
                            } catch (Exception e) {
                                for (Future<?> ff : futures) {
                                    ff.cancel(true);
                                }
                            }
                        }
                    } finally {
                        // Shutting the pool down lets its threads end once the tasks finish; a
                        // fixed pool's threads otherwise stay alive, and a new pool is made for
                        // every search.
                        pool.shutdown();
                    }
                }
                // Second check after the queries, so a search cancelled while querying does not
                // replace the result fields that the current screen may be showing.
                if (isCanceled()) {
                    return null;
                }
                Logger.logImDebug("searchActivity search total, during= " + (System.currentTimeMillis() - searchStart));
                // A query that failed or returned null yields an empty list, so firstPreview and
                // the size checks never see null.
                friendResults = found[0] == null ? new ArrayList<>() : found[0];
                groupResults = found[1] == null ? new ArrayList<>() : found[1];
                messageResults = found[2] == null ? new ArrayList<>() : found[2];
                Message msg = new Message();
                // handleMessage calls toString on obj, so keyword must be non-null; the search
                // icon always supplies a trimmed string.
                msg.obj = keyword;
                if (handler!=null) {
                    handler.sendMessage(msg);
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        };
        // Runs on ThreadUtils' single-thread pool with thread priority 6, so searches started one
        // after another run one at a time.
        ThreadUtils.executeBySingle(searchTask, 6);
    }

    /**
     * Holds the activity only weakly, so a pending result message does not keep a destroyed
     * activity in memory; the main looper makes renderResults touch views on the UI thread.
     */
    public static class SearchHandler extends Handler {

        public final WeakReference activityRef;

        public SearchHandler(SearchActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = (SearchActivity) activityRef.get();
            // Drops the result when the activity has been collected or is finishing, since its
            // views are no longer shown.
            if (activity != null && !activity.isFinishing()) {
                activity.renderResults(msg.obj.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtils.cancel(searchTask);
        // Removing pending messages and then nulling the handler stops an already posted result
        // from rendering, and stops a task still running from sending one.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Appends a header row of groupType, one itemType row for each preview entry, and an expand
     * row when the full list has more than three entries. With 5 friends it adds a type 0 header,
     * three type 3 rows and a type 6 expand row, five entries in all; an empty preview adds
     * nothing.
     */
    public final void appendSection(List<SearchDataBean> out, List previewData, int groupType, int itemType, int extendItemType, List fullData) {
        if (previewData.isEmpty()) {
            return;
        }
        out.add(new SearchDataBean(groupType));
        for (Object data : previewData) {
            SearchDataBean item = new SearchDataBean(itemType);
            // The row's payload is chosen by the entry's runtime class; an entry of any other
            // class gives a row with no payload.
            if (data instanceof ContactEntity) {
                item.setContact((ContactEntity) data);
            } else if (data instanceof GroupListEntity) {
                item.setGroup((GroupListEntity) data);
            } else if (data instanceof SearchMessageBean) {
                item.setMessage((SearchMessageBean) data);
            }
            out.add(item);
        }
        if (fullData.size() > 3) {
            out.add(new SearchDataBean(extendItemType));
        }
    }

    /**
     * Returns a subList view of the first three entries, backed by the original list, or the list
     * itself when it holds three or fewer; for example 7 entries give indices 0 to 2 and 2 entries
     * give both.
     */
    public final List firstPreview(List data) {
        return data.size() > 3 ? data.subList(0, 3) : data;
    }

    /**
     * Runs on a pool thread. For each message hit it fills in a display name and avatar: from the
     * group for group messages, from the user's own profile when the current account sent the
     * message, and otherwise from the sender's contact. A missing group or contact gives empty
     * strings. Each hit is then copied into a SearchMessageBean.
     */
    public final List searchMessages(String key) {
        List messageItems = new ArrayList<>();
        List<SearchMsgModel> messages = OIM.getInstance().getMessageManager().searchMessages(key);
        if (!messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                SearchMsgModel message = messages.get(i);
                String groupId = message.getGroupId();
                if (!TextUtils.isEmpty(groupId)) {
                    GroupListEntity groupEntity = DbManager.getInstance().getGroupDao().findByGroupId(groupId);
                    message.setGroupName(groupEntity == null ? "" : groupEntity.getGroupName());
                    message.setGroupAvatar(groupEntity == null ? "" : groupEntity.getGroupAvatar());
                } else {
                    MsgBean msgBean = message.getMsgBean();
                    // The current account's uid is compared with the message's real sender, so the
                    // user's own messages show the user's nickname and avatar rather than a
                    // contact's.
                    if (JIMSdk.getInstance().getAccount().getUid().equals(msgBean.getFromRealUid())) {
                        message.setGroupName(SpManager.getInstance().getUserInfo().getNickname());
                        message.setGroupAvatar(SpManager.getInstance().getUserInfo().getAvatar());
                        message.setContactDisabled(false);
                    } else {
                        ContactEntity contactEntity = DbManager.getInstance().getContactDao().findByUid(msgBean.getFromRealUid());
                        message.setGroupName(contactEntity == null ? "" : contactEntity.getNickNameOrRemark());
                        message.setGroupAvatar(contactEntity == null ? "" : contactEntity.getAvatar());
                        // Marked disabled only when the sender is a known contact whose status is
                        // disabled; an unknown sender counts as not disabled.
                        message.setContactDisabled(contactEntity != null && contactEntity.isStatusDisabled());
                    }
                }
                SearchMessageBean item = new SearchMessageBean();
                item.setGroup(message.isGroup());
                item.setGroupId(message.getGroupId());
                item.setGroupName(message.getGroupName());
                item.setGroupAvatar(message.getGroupAvatar());
                item.setSendTime(message.getSendTime());
                item.setContactDisabled(message.isContactDisabled());
                item.setRoleName(message.getRoleName());
                item.setRoleNameEn(message.getRoleNameEn());
                item.setHeadWearUrl(message.getHeadWearUrl());
                // The raw message is converted to a MessageModel; openMessage later passes it to
                // the chat screen as jumpMessageModel.
                item.setmMsgBean(OIMMsgBeanConverterUtils.toMessageModel(message.getMsgBean()));
                messageItems.add(item);
            }
        }
        return messageItems;
    }

    /**
     * Group hits open the group chat for the group id with the stored group name and avatar. Other
     * hits look up the chat id as a contact: system-type users open the file-helper chat and all
     * others open the single chat.
     */
    public final void openMessage(SearchMessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        MessageModel messageModel = messageBean.getmMsgBean();
        String chatId = messageBean.getmMsgBean().getChatId();
        Intent intent;
        String targetId;
        String targetName;
        String targetAvatar;
        if (messageBean.isGroup()) {
            intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity");
            targetId = messageBean.getGroupId();
            targetName = messageBean.getGroupName();
            targetAvatar = messageBean.getGroupAvatar();
        } else {
            // When no contact matches the chat id, the single chat is opened with an empty name
            // and avatar.
            ContactEntity contact = DbManager.getInstance().getContactDao().findByUid(chatId);
            if (contact != null && contact.isUserTypeSystem()) {
                intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.FileHelperChatActivity");
            } else {
                intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.SingleChatActivity");
            }
            targetId = messageModel.getChatId();
            targetName = contact == null ? "" : contact.getNickNameOrRemark();
            targetAvatar = contact == null ? "" : contact.getAvatar();
        }
        intent.putExtra("chatId", targetId);
        intent.putExtra("chatName", targetName);
        intent.putExtra("chatAvatar", targetAvatar);
        // The flag and the serialized hit message go to the chat screen together with the chat id,
        // name and avatar.
        intent.putExtra("isComeInWithPosition", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", messageModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * System-type users open the file-helper chat directly with their name and avatar; any other
     * contact opens ContactDetailActivity by uid.
     */
    public final void openContact(ContactEntity contact) {
        if (contact == null) {
            return;
        }
        if (contact.isUserTypeSystem()) {
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.FileHelperChatActivity");
            intent.putExtra("chatId", contact.getFriendUserUID());
            intent.putExtra("chatName", contact.getNickNameOrRemark());
            intent.putExtra("chatAvatar", contact.getAvatar());
            startActivity(intent);
        } else {
            ContactDetailActivity.start(this, contact.getFriendUserUID());
        }
    }

    public final void openGroup(GroupListEntity group) {
        if (group == null) {
            return;
        }
        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity");
        intent.putExtra("chatId", group.getGroupId());
        intent.putExtra("chatName", group.getGroupName());
        intent.putExtra("chatAvatar", group.getGroupAvatar());
        startActivity(intent);
    }

    /**
     * An empty key clears the list instead of rendering, which is how a search for blank text
     * ends. Otherwise the sections are built in the order friends, groups, messages, with header,
     * row and expand codes 0/3/6, 1/4/7 and 2/5/8.
     */
    public final void renderResults(String key) {
        if (TextUtils.isEmpty(key)) {
            clearResults();
            return;
        }
        long start = System.currentTimeMillis();
        List previewFriends = firstPreview(friendResults);
        List previewGroups = firstPreview(groupResults);
        List previewMessages = firstPreview(messageResults);
        adapter.getData().clear();
        // With no hits in any section, the empty-state view replaces the list.
        if (previewFriends.isEmpty() && previewGroups.isEmpty() && previewMessages.isEmpty()) {
            mBinding.llEmpty.setVisibility(View.VISIBLE);
            mBinding.rvData.setVisibility(View.GONE);
        } else {
            List<SearchDataBean> displayItems = new ArrayList<>();
            appendSection(displayItems, previewFriends, 0, 3, 6, friendResults);
            appendSection(displayItems, previewGroups, 1, 4, 7, groupResults);
            appendSection(displayItems, previewMessages, 2, 5, 8, messageResults);
            // The keyword is passed to the adapter before the rows are set, so the new rows are
            // bound with the current keyword.
            adapter.setSearchKeyword(key);
            adapter.setList(displayItems);
            mBinding.llEmpty.setVisibility(View.GONE);
            mBinding.rvData.setVisibility(View.VISIBLE);
        }
        Logger.logImDebug("searchActivity show result, during= " + (System.currentTimeMillis() - start) + ", size= " + adapter.getData().size());
    }

    /**
     * The backing data is cleared directly, so notifyDataSetChanged is needed to refresh the view.
     * The empty-state view is hidden, so a cleared search shows a blank list rather than the
     * no-results view.
     */
    public final void clearResults() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mBinding.llEmpty.setVisibility(View.GONE);
        mBinding.rvData.setVisibility(View.VISIBLE);
    }
}
