/*
 * Shows the signed-in user's friends as a list grouped by index letter, with a side bar for
 * jumping between letters. Every refresh goes through loadContacts. It reads all contacts from the
 * local database on an IO thread, sorts and groups them, then refills the shared contacts list and
 * side bar letters on the main thread. Sync results arrive as LiveDataBus events and trigger the
 * same reload. While no contacts are stored and no sync time is recorded, a loading view is shown,
 * and a 12-second timer forces a reload so the screen does not stay on loading.
 */
package com.fenrovio.imsdk.contact.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.ContactInitializer;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.activity.ContactDetailActivity;
import com.fenrovio.imsdk.contact.adapter.ContactAdapter;
import com.fenrovio.imsdk.contact.databinding.FragmentContactTabFriendBinding;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.imsdk.contact.view.sidebar.SideBarLayout;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact tab fragment for displaying friend list.
 */
public class ContactTabFriendFragment extends BaseFragment<FragmentContactTabFriendBinding> {

    /**
     * Kept so the side bar can scroll a letter's first row to the top with an offset of zero.
     */
    public LinearLayoutManager linearLayoutManager;

    /**
     * Created lazily on the IO thread during the first load and reused by later loads.
     */
    public SortComparator sortComparator;
    /**
     * Set from the login info in initView; it keys the per-user last sync time in SPUtil, read by
     * onResume and checkFirstSync.
     */
    public String userUid = "";
    public ContactAdapter contactAdapter;


    /**
     * Set by newInstance and used to tag the list view, e.g. inner_2 for tab 2.
     */
    public int tabIndex = 0;
    /**
     * Reset to -1 in initView; onScrolled turns a value of 0 back into -1 on the next scroll
     * event.
     */
    public int pendingScrollPosition = -1;

    /**
     * The adapter's backing list. The same instance is handed to ContactAdapter, so it is cleared
     * and refilled in place on the main thread, followed by notifyDataSetChanged.
     */
    public List<ContactEntity> contacts = new ArrayList<>();
    public int pageIndex = 1;
    public int pageSize = 100;
    /**
     * Index letters for the side bar, copied from the load task on success; disabled contacts
     * contribute no letter.
     */
    public List<String> sideBarWords = new ArrayList<>();

    /**
     * Runs loadContacts on the main thread once a showLoading wait expires; showContent,
     * showLoading and onDestroyView remove it before it fires.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable loadTimeoutTask = () -> { loadContacts(); };

    public static ContactTabFriendFragment newInstance(int tabIndex) {
        ContactTabFriendFragment fragment = new ContactTabFriendFragment();
        fragment.tabIndex = tabIndex;
        return fragment;
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        // Read first because checkFirstSync, called last, builds the sync-time key from it.
        userUid = SpManager.getInstance().getLoginInfo().getUserUID();
        pendingScrollPosition = -1;
        // Both the success and the failure event reload from the database, so the list shows
        // whatever is stored either way. The observers are tied to this fragment's view lifecycle.
        LiveDataBus.get().with("updateFriendsList", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String str) {
                loadContacts();
            }
        });
        LiveDataBus.get().with("updateFriendsListFailed", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String str) {
                ContactTabFriendFragment.this.loadContacts();
            }
        });
        // Order matters: initRecyclerView creates the adapter and starts the first load,
        // initSideBar's listeners read linearLayoutManager, and checkFirstSync may then swap the
        // list for the loading view.
        initRecyclerView();
        initSideBar();
        checkFirstSync();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_tab_friend;
    }

    private void initRecyclerView() {
        // The adapter shares the contacts list object, so in-place changes to contacts are what it
        // shows.
        this.contactAdapter = new ContactAdapter(R.layout.item_contact, this.contacts);
        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.binding.rvFriend.setLayoutManager(this.linearLayoutManager);
        this.binding.rvFriend.setAdapter(this.contactAdapter);
        this.binding.rvFriend.setNestedScrollingEnabled(false);
        this.binding.rvFriend.setTag("inner_" + this.tabIndex);
        androidx.recyclerview.widget.RecyclerView.RecycledViewPool viewPool = new androidx.recyclerview.widget.RecyclerView.RecycledViewPool();
        // Keeps up to 20 spare row views of view type 0 in a pool owned by this list.
        viewPool.setMaxRecycledViews(0, 20);
        this.binding.rvFriend.setRecycledViewPool(viewPool);
        this.contactAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                ContactEntity item = ContactTabFriendFragment.this.contactAdapter.getItem(position);
                // System-type contacts open a chat screen directly; every other contact opens the
                // detail screen by friend user id.
                if (item.isUserTypeSystem()) {
                    ContactTabFriendFragment.this.openChat(item);
                } else {
                    ContactDetailActivity.start(ContactTabFriendFragment.this.getActivity(), item.getFriendUserUID());
                }
            }
        });
        // Inflated without a parent; the text and image are set only if the layout has views with
        // those ids.
        View listEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_list_no_data, null);
        TextView emptyTextView = listEmptyView.findViewById(R.id.tv);
        ImageView emptyImageView = listEmptyView.findViewById(R.id.iv);
        if (emptyTextView != null) {
            emptyTextView.setText(getResString(R.string.contact_friend_list_empty_tip));
        }
        if (emptyImageView != null) {
            emptyImageView.setImageResource(R.mipmap.bg_list_empty);
        }
        this.contactAdapter.setEmptyView(listEmptyView);
        loadContacts();
    }

    public final void initSideBar() {
        this.binding.sbvFriend.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {
            @Override
            public final void onSelectWord(String word) {
                // A maps straight to the first row. Any other letter scrolls the first contact
                // with that word to the top; with words A, A, C, pressing C puts row 2 at offset
                // 0. A letter with no match leaves the list where it is.
                if ("A".equals(word)) {
                    ContactTabFriendFragment.this.binding.rvFriend.scrollToPosition(0);
                    return;
                }
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getWord().equals(word) && ContactTabFriendFragment.this.linearLayoutManager != null) {
                        ContactTabFriendFragment.this.linearLayoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
        this.binding.rvFriend.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FragmentActivity activity = ContactTabFriendFragment.this.getActivity();
                if (activity != null && ContactTabFriendFragment.this.isAdded()) {
                    // Image requests for the whole activity pause while the list drags or settles
                    // and resume once it is idle, and only while the fragment is attached.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ImageLoader.getInstance().resumeRequests(activity);
                    } else {
                        ImageLoader.getInstance().pauseRequests(activity);
                    }
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The side bar highlight follows the letter of the top visible row; layout
                // managers other than LinearLayoutManager fall back to row 0.
                int findFirstVisibleItemPosition = layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : 0;
                if (!ContactTabFriendFragment.this.contacts.isEmpty()) {
                    ContactTabFriendFragment.this.binding.sbvFriend.updateSelectedWord(ContactTabFriendFragment.this.contacts.get(findFirstVisibleItemPosition).getWord());
                }
                if (ContactTabFriendFragment.this.pendingScrollPosition == 0) {
                    ContactTabFriendFragment.this.pendingScrollPosition = -1;
                }
            }
        });
    }

    private void loadContacts() {
        // Does nothing once the fragment is detached or its view binding is gone.
        if (isAdded()) {
            if (binding != null) {
                if (this.contactAdapter == null) {
                    // initRecyclerView builds the adapter and then calls loadContacts again, which
                    // now finds it and starts the load, so returning here avoids a second load.
                    initRecyclerView();
                    return;
                }
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<ContactEntity>>() {
                    // Belongs to this load only. doInBackground fills it on the IO thread and
                    // onSuccess reads it on the main thread, so overlapping loads do not mix their
                    // letters.
                    private final List<String> taskWords = new ArrayList<>();

                    @Override
                    public final List<ContactEntity> doInBackground() {
                        taskWords.clear();
                        List<ContactEntity> contactList = DbManager.getInstance().getContactManager().getAllContacts();
                        if (ContactTabFriendFragment.this.sortComparator == null) {
                            ContactTabFriendFragment.this.sortComparator = new SortComparator();
                        }
                        // Sorting before grouping keeps each letter group in comparator order,
                        // since contacts are appended to their group in sequence.
                        Collections.sort(contactList, ContactTabFriendFragment.this.sortComparator);
                        Map<String, List<ContactEntity>> groupMap = new HashMap<>();
                        List<ContactEntity> abnormalList = new ArrayList<>();
                        for (ContactEntity contact : contactList) {
                            // Disabled contacts are relabelled # and kept apart. They land after
                            // every group, including a normal # group, and add no side bar letter.
                            if (contact.isStatusDisabled()) {
                                contact.setWord("#");
                                abnormalList.add(contact);
                            } else {
                                String word = contact.getWord();
                                if (!taskWords.contains(word)) {
                                    taskWords.add(word);
                                }
                                groupMap.computeIfAbsent(word, key -> new ArrayList<>()).add(contact);
                            }
                        }
                        // HashMap key order is arbitrary, so keys are sorted in natural string
                        // order and # is moved last; keys #, B, A become A, B, #.
                        List<String> sortedGroupKeys = new ArrayList<>(groupMap.keySet());
                        Collections.sort(sortedGroupKeys);
                        if (sortedGroupKeys.contains("#")) {
                            sortedGroupKeys.remove("#");
                            sortedGroupKeys.add("#");
                        }
                        // The adapter's list is refilled on the main thread, where the list lays it out.
                        List<ContactEntity> grouped = new ArrayList<>();
                        for (String word : sortedGroupKeys) {
                            grouped.addAll(groupMap.get(word));
                        }
                        if (!abnormalList.isEmpty()) {
                            grouped.addAll(abnormalList);
                        }
                        return grouped;
                    }

                    @Override
                    public final void onSuccess(List<ContactEntity> grouped) {
                        // Runs on the main thread; contacts and sideBarWords are replaced in place
                        // so the adapter keeps its reference to the same list.
                        ContactTabFriendFragment.this.sideBarWords.clear();
                        ContactTabFriendFragment.this.sideBarWords.addAll(taskWords);
                        ContactTabFriendFragment.this.contacts.clear();
                        ContactTabFriendFragment.this.contacts.addAll(grouped);
                        ContactTabFriendFragment.this.contactAdapter.notifyDataSetChanged();
                        // Forced so that a load with no contacts still hides the loading view and
                        // cancels the timeout, leaving the adapter's empty view visible.
                        ContactTabFriendFragment.this.showContent(true);
                        if (!ContactTabFriendFragment.this.sideBarWords.isEmpty()) {
                            // Orders the side bar like the groups: # last, other letters in
                            // natural order.
                            Collections.sort(ContactTabFriendFragment.this.sideBarWords, new Comparator<String>() {
                                @Override
                                public final int compare(String left, String right) {
                                    if (left.equals("#")) {
                                        return 1;
                                    }
                                    if (right.equals("#")) {
                                        return -1;
                                    }
                                    return left.compareTo(right);
                                }
                            });
                            String[] words = ContactTabFriendFragment.this.sideBarWords.toArray(new String[0]);
                            // The side bar is reset, and the list scrolled to its top, only when
                            // the letter set changed; a reload with the same letters keeps the
                            // scroll position.
                            if (!Arrays.equals(words, ContactTabFriendFragment.this.binding.sbvFriend.getSidebarList())) {
                                ContactTabFriendFragment.this.binding.sbvFriend.setSidebarList(words);
                                if (!ContactTabFriendFragment.this.contacts.isEmpty()) {
                                    ContactTabFriendFragment.this.binding.rvFriend.scrollToPosition(0);
                                }
                            }
                        } else {
                            // With no letters at all, the side bar is cleared.
                            ContactTabFriendFragment.this.binding.sbvFriend.setSidebarList(new String[0]);
                        }
                    }


                });
            }
        }
    }

    public final void openChat(ContactEntity contactEntity) {
        // Opens a chat screen by intent action, passing the contact's id, display name and avatar
        // as extras.
        Intent createActionIntent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.FileHelperChatActivity");
        createActionIntent.putExtra("chatId", contactEntity.getFriendUserUID());
        createActionIntent.putExtra("chatName", contactEntity.getNickNameOrRemark());
        createActionIntent.putExtra("chatAvatar", contactEntity.getAvatar());
        startActivity(createActionIntent);
    }

    public final void checkFirstSync() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() {
                // Counts stored contacts on the IO thread; a null list counts as 0.
                List<ContactEntity> contactList = DbManager.getInstance().getContactManager().getAllContacts();
                return Integer.valueOf(contactList == null ? 0 : contactList.size());
            }

            @Override
            public void onSuccess(Integer num) {
                long lastSyncTime = SPUtil.getInstance().getLong("ContactList_lastSyncTime_" + ContactTabFriendFragment.this.userUid, 0);
                // If contacts are stored, they are shown at once. If none are stored and no sync
                // time is recorded, the loading view and its 12-second timeout start. If none are
                // stored but a sync time exists, visibility is left unchanged.
                if (num != null && num.intValue() > 0) {
                    ContactTabFriendFragment.this.showContent(true);
                } else if (lastSyncTime == 0) {
                    ContactTabFriendFragment.this.showLoading();
                }
            }
        });
    }

    public final void showContent(boolean force) {
        // With force false, an empty list leaves the current views as they are.
        if (!this.contacts.isEmpty() || force) {
            this.mainHandler.removeCallbacks(this.loadTimeoutTask);
            this.binding.contentLoading.setVisibility(View.GONE);
            this.binding.rvFriend.setVisibility(View.VISIBLE);
            this.binding.sbvFriend.setVisibility(View.VISIBLE);
        }
    }

    public final void showLoading() {
        this.binding.contentLoading.setVisibility(View.VISIBLE);
        this.binding.rvFriend.setVisibility(View.GONE);
        this.binding.sbvFriend.setVisibility(View.GONE);
        this.mainHandler.removeCallbacks(this.loadTimeoutTask);
        // The earlier timer is removed first, so repeated calls keep a single pending reload, due
        // 12000 ms after the latest call.
        this.mainHandler.postDelayed(this.loadTimeoutTask, 12000);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending timeout so it cannot run loadContacts after the view is destroyed.
        this.mainHandler.removeCallbacks(this.loadTimeoutTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored time of 0 means no sync has been recorded for this user; a sync starts only
        // when ContactInitializer reports no friend sync in progress.
        long lastSyncTime = SPUtil.getInstance().getLong("ContactList_lastSyncTime_" + this.userUid, 0);
        if (lastSyncTime == 0 && !ContactInitializer.isFriendSyncing()) {
            ContactInitializer.beginFriendSync(this.userUid);
        }
        loadContacts();
        // Until a sync time is recorded, checkFirstSync runs again on each resume and may switch
        // to the loading view while the database is still empty.
        if (lastSyncTime == 0) {
            checkFirstSync();
        }
    }
}
