package web.x5qxfe1x.libbau90ep.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.FragmentConversationBinding;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.ScanActivity;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.activity.ContactInviteNewActivity;
import com.fenrovio.imsdk.contact.activity.SearchActivity;
import com.fenrovio.imsdk.contact.activity.SearchFriendActivity;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.listener.ConversationUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import web.app.client.activity.MainActivity;
import web.app.imlib.view.layoutmanager.OffsetLinearLayoutManager;
import web.app.library.adapter.ConversationAdapter;
import web.app.library.chat.activity.GroupChatActivity;
import web.app.library.chat.activity.SingleChatActivity;
import web.im.app.utils.ConversationComparator;
import web.im.app.utils.ConversationDiffCallback;
import web.im.app.utils.MyAdapterListUpdateCallback;

/**
 * The Messages tab: the conversations of the IM core (its local database, synced from the server),
 * sorted pinned first and then by time, with unread counts, do-not-disturb, pin and delete on a
 * long press, search, the add menu, pull to sync, a scroll-to-top button, and a tap opening the
 * chat. Every change of the core's conversations is merged by peer id and applied with DiffUtil.
 * A group's row takes its name from the group list, else from the IM client's group (a new group,
 * before the next group sync); the rows are shown again whenever the tab comes back into view.
 */
public class ConversationFragment extends BaseFragment<FragmentConversationBinding> implements ConversationUpdateListener {

    /** Dialog type of a group conversation (0 is a single chat). */
    public static final int DIALOG_TYPE_GROUP = 1;
    /** The scroll-to-top button shows once the first visible row is past this position. */
    public static final int SCROLL_TOP_THRESHOLD = 5;

    public ConversationAdapter adapter;
    public OffsetLinearLayoutManager layoutManager;
    /** The core's conversations by peer id. */
    public final Map<String, ConversationEntity> entities = new LinkedHashMap<>();

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void initView() {
        adapter = new ConversationAdapter();
        layoutManager = new OffsetLinearLayoutManager(getContext());
        binding.fragmentConversationRv.setLayoutManager(layoutManager);
        binding.fragmentConversationRv.setAdapter(adapter);
        binding.srl.setEnableLoadMore(false);   // pull to sync only, no load-more
        refreshUserInfo();
        // names and avatars come from the contacts and groups: shown again when those are synced
        for (String event : new String[]{"updateFriendsList", "updateGroupList", "updateGroup"}) {
            LiveDataBus.getInstance().getChannel(event).observe(getViewLifecycleOwner(), o -> applyConversations());
        }
        LiveDataBus.getInstance().getChannel("updateUserInfo").observe(getViewLifecycleOwner(), o -> refreshUserInfo());
        OIM.getInstance().getConversationManager().addListener(this);
        OIM.getInstance().getConversationManager().loadConversations();
    }

    @Override
    public void initData() {
        binding.srl.setOnRefreshListener(refreshLayout -> {
            binding.llLoading.setVisibility(View.VISIBLE);
            OIM.getInstance().getConversationManager().syncConversations();
        });
        setDebouncedClickListener(binding.fragmentConversationSearchIv, v -> SearchActivity.start(getActivity()));
        setDebouncedClickListener(binding.fragmentConversationAddIv, v -> showAddMenu());
        binding.fragmentConversationScrollTopIv.setOnClickListener(v -> scrollTo(0));
        binding.fragmentConversationRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                boolean show = layoutManager.findFirstVisibleItemPosition() > SCROLL_TOP_THRESHOLD;
                binding.fragmentConversationScrollTopIv.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> openChat(adapter.getItem(position)));
        adapter.setOnItemLongClickListener((a, view, position) -> {
            showItemMenu(adapter.getItem(position));
            return true;
        });
    }

    @Override
    public void onDestroyView() {
        OIM.getInstance().getConversationManager().removeListener(this);
        super.onDestroyView();
    }

    /**
     * The avatar and name of the top bar: the stored user info, else the login.
     */
    public void refreshUserInfo() {
        if (binding == null) {
            return;
        }
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        LoginModel login = SpManager.getInstance().getLoginInfo();
        String name = userInfo != null ? userInfo.getNickname() : null;
        String avatar = userInfo != null ? userInfo.getAvatar() : null;
        if (TextUtils.isEmpty(name) && login != null) {
            name = login.getNickname();
        }
        if (TextUtils.isEmpty(avatar) && login != null) {
            avatar = login.getAvatar();
        }
        binding.fragmentConversationNameTv.setText(name);
        ImageLoader.getInstance().load(avatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(binding.fragmentConversationAvatar);
    }

    /**
     * A second tap on the Messages tab jumps to the next conversation with unread messages below
     * the first visible one, or back to the top when there is none.
     */
    public void onTabReselected() {
        if (adapter == null) {
            return;
        }
        List<ConversationInfoEx> data = adapter.getData();
        int first = Math.max(0, layoutManager.findFirstVisibleItemPosition() - adapter.getHeaderLayoutCount());
        for (int i = first + 1; i < data.size(); i++) {
            ConversationInfo info = data.get(i).getConversationInfo();
            if (info.getUnreadCount() > 0 && !info.isDnd()) {
                scrollTo(i);
                return;
            }
        }
        scrollTo(0);
    }

    public final void scrollTo(int listPosition) {
        layoutManager.scrollToPositionWithOffset(adapter.toAdapterPosition(listPosition), 0);
    }

    @Override
    public void onConversationChanged(String sessionId, String msg) {
        // A deleted conversation: its peer id and dialog type.
        ThreadUtils.runOnUiThread(() -> {
            entities.remove(sessionId);
            applyConversations();
        });
    }

    @Override
    public void onConversationListChanged(int errCode, List sessionListEntities) {
        List<ConversationEntity> changed = new ArrayList<>();
        for (Object item : sessionListEntities) {
            if (item instanceof ConversationEntity) {
                changed.add((ConversationEntity) item);
            }
        }
        ThreadUtils.runOnUiThread(() -> {
            for (ConversationEntity entity : changed) {
                if (entity.getDelFlag() != 0) {
                    entities.remove(entity.getPeerUid());
                } else {
                    entities.put(entity.getPeerUid(), entity);
                }
            }
            applyConversations();
        });
    }

    /**
     * Back in view (e.g. from a group renamed in its settings): the rows take the names anew.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyConversations();
    }

    @Override
    public void onFail(int sid, String cmd) {
        ThreadUtils.runOnUiThread(this::finishLoading);
    }

    /**
     * Rebuilds the sorted rows from the merged conversations and dispatches the difference.
     */
    public final void applyConversations() {
        finishLoading();
        if (adapter == null) {
            return;
        }
        List<ConversationInfoEx> rows = new ArrayList<>();
        for (ConversationEntity entity : entities.values()) {
            ConversationInfoEx row = new ConversationInfoEx(new ConversationInfo(entity), entity.getDialogType());
            if (entity.getDialogType() == DIALOG_TYPE_GROUP) {
                GroupListEntity group = DbManager.getInstance().getGroupListManager().getGroup(entity.getPeerUid());
                GroupEntity imGroup = group == null ? OIM.getInstance().getGroupInfoManager().getGroup(entity.getPeerUid()) : null;
                if (imGroup != null) {
                    group = new GroupListEntity();
                    group.setGroupName(imGroup.getGroupName());
                    group.setGroupAvatar(imGroup.getGroupAvatar());
                }
                row.setGroup(group);
            } else {
                row.setContact(DbManager.getInstance().getContactManager().getContactByPhone(entity.getPeerUid()));
            }
            rows.add(row);
        }
        Collections.sort(rows, new ConversationComparator());
        List<ConversationInfoEx> old = new ArrayList<>(adapter.getData());
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ConversationDiffCallback(old, rows));
        adapter.getData().clear();
        adapter.getData().addAll(rows);
        diff.dispatchUpdatesTo(new MyAdapterListUpdateCallback(adapter, layoutManager));
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bindChatListener();
        }
    }

    public final void finishLoading() {
        if (binding == null) {
            return;
        }
        binding.llLoading.setVisibility(View.GONE);
        binding.srl.finishRefresh();   // the pull-to-sync spinner closes
    }

    public final void openChat(ConversationInfoEx item) {
        String chatId = item.getConversationInfo().getConversation().getConversationId();
        String title = item.getConversationInfo().getTitle();
        String name = !TextUtils.isEmpty(title) ? title : item.getUserName();
        if (item.getDialogType() == DIALOG_TYPE_GROUP) {
            GroupChatActivity.startChat(getActivity(), chatId, name, item.getAvatar());
        } else {
            SingleChatActivity.startChat(getActivity(), chatId, name, item.getAvatar());
        }
    }

    /**
     * Long press: pin or unpin, do-not-disturb on or off, delete.
     */
    public final void showItemMenu(ConversationInfoEx item) {
        ConversationInfo info = item.getConversationInfo();
        String peerId = info.getConversation().getConversationId();
        int dialogType = item.getDialogType();
        String[] actions = {
                getResString(info.isTop() ? R.string.conversation_unpin : R.string.conversation_pin),
                getResString(info.isDnd() ? R.string.conversation_unmute : R.string.conversation_mute),
                getResString(R.string.conversation_delete)};
        new XPopup.Builder(getContext()).asBottomList(null, actions, null, -1, (position, text) -> {
            if (position == 0) {
                OIM.getInstance().getConversationManager().setTop(peerId, dialogType, !info.isTop());
            } else if (position == 1) {
                OIM.getInstance().getConversationManager().setDoNotDisturb(peerId, dialogType, !info.isDnd());
            } else {
                OIM.getInstance().getConversationManager().deleteConversation(peerId, dialogType);
            }
        }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }

    /**
     * The add menu of the top bar: add a friend, create a group, scan a code.
     */
    public final void showAddMenu() {
        String[] actions = {getResString(R.string.conversation_add_friend),
                getResString(R.string.conversation_create_group), getResString(R.string.conversation_scan)};
        new XPopup.Builder(getContext()).asBottomList(null, actions, null, -1, (position, text) -> {
            if (position == 0) {
                SearchFriendActivity.launch(getActivity());
            } else if (position == 1) {
                ContactInviteNewActivity.launchGroupSend(getActivity());
            } else {
                ScanActivity.start(getActivity());
            }
        }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }
}
