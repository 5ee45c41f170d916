/*
 * Lists the current user's group chats in a RecyclerView and keeps that list current. A full
 * reload reads every group from the database on an IO thread, sorts the groups with a
 * SortComparator and gives them to the adapter on the main thread. Reloads run from setupAdapter,
 * from onResume and on each "updateGroupList" bus event. The "addGroup", "deleteGroup" and
 * "updateGroup" events change the shared groupList and the adapter in place, and they use the
 * adapter without a null check, so they depend on setupAdapter having run first.
 */
package com.fenrovio.imsdk.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.GroupListAdapter;
import com.fenrovio.imsdk.contact.databinding.FragmentContactTabGroupBinding;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactTabGroupFragment extends BaseFragment<FragmentContactTabGroupBinding> {

  /**
   * Position of this tab: set by newInstance, restored from the arguments in initView, and used in
   * the RecyclerView tag "inner_" + tabIndex.
   */
  public int tabIndex = 0;

  public String userUid = ""; // 当前用户id

  /**
   * Shared by the full reload and by the add, delete and update handlers; each of them changes
   * this list and then updates the adapter.
   */
  public final List<GroupListEntity> groupList = new CopyOnWriteArrayList<>();

  public SortComparator sortComparator;

  public GroupListAdapter adapter;

  /**
   * Builds the adapter, opens the group chat on item click, sets up view recycling, pauses image
   * loading while scrolling and attaches the empty-state view. It ends in loadGroups, which now
   * finds the adapter set and starts the database query.
   */
  private void setupAdapter () {
    adapter = new GroupListAdapter(R.layout.item_contact_group);
    adapter.setOnItemClickListener((adapter, view, position) -> {
      GroupListEntity groupItem = this.adapter.getItem(position);
      if (groupItem != null) {
        // The chat screen is resolved by intent action and receives the group's id, name and
        // avatar as the chatId, chatName and chatAvatar extras.
        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity");
        intent.putExtra("chatId", groupItem.getGroupId());
        intent.putExtra("chatName", groupItem.getGroupName());
        intent.putExtra("chatAvatar", groupItem.getGroupAvatar());
        startActivity(intent);
      }
    });
    binding.rvGroup.setAdapter(adapter);
    binding.rvGroup.setTag("inner_" + tabIndex);
    // A private pool keeps up to 20 recycled views of view type 0, instead of the RecyclerView
    // default of five per type.
    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    recycledViewPool.setMaxRecycledViews(0, 20);
    binding.rvGroup.setRecycledViewPool(recycledViewPool);
    binding.rvGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        FragmentActivity context = getActivity();
        // The activity and isAdded checks skip scroll events that arrive after the fragment is
        // detached. Image requests resume only when scrolling is idle and pause during a drag or
        // fling.
        if (context != null && isAdded()){
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ImageLoader.getInstance()
              .resume(context);
          } else {
            ImageLoader.getInstance().pause(context);
          }
        }
      }
    });
    // 空数据状态页面
    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_list_no_data, null);
    TextView emptyTv = emptyView.findViewById(R.id.tv);
    ImageView emptyIv = emptyView.findViewById(R.id.iv);
    if (emptyTv != null) {
      emptyTv.setText(getResString(R.string.contact_group_list_empty_tip));
    }
    if (emptyIv != null) {
      emptyIv.setImageResource(R.mipmap.bg_list_empty);
    }
    adapter.setEmptyView(emptyView);
    loadGroups();
  }

  private void loadGroups() {
    // setupAdapter calls back into loadGroups once the adapter exists, so returning here keeps a
    // second load from starting.
    if (adapter == null) {
      // 初始化 adapter
      setupAdapter();
      return;
    }
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<GroupListEntity>>() {
      @Override
      public List<GroupListEntity> doInBackground() {
        // Reading and sorting happen on the IO thread; sortComparator is shared with the
        // main-thread handlers and is created here if it is still null.
        List<GroupListEntity> list = DbManager.getInstance().getGroupListManager().getAllGroups();
        // 排序
        if (sortComparator == null) {
          sortComparator = new SortComparator();
        }
        Collections.sort(list, sortComparator);
        return list;
      }

      @Override
      public void onSuccess(List<GroupListEntity> result) {
        // 更新列表
        groupList.clear();
        // This runs on the main thread, so the clear and refill cannot interleave with add,
        // update or delete.
        groupList.addAll(result);
        // 更新适配器
        adapter.setList(groupList);
        // Each reload replaces the whole list, so when two loads overlap, as the ones from
        // setupAdapter and onResume can, the one that finishes last wins.
        adapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_contact_tab_group;
  }

  /**
   * The position is stored in the arguments as well as the field, because only the arguments
   * survive when the system recreates the fragment. initView restores the field from them.
   */
  public static ContactTabGroupFragment newInstance(int position) {
    ContactTabGroupFragment fragment = new ContactTabGroupFragment();
    fragment.tabIndex = position;
    Bundle args = new Bundle();
    args.putInt("tabIndex", position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The subscriptions are tied to the view lifecycle. "updateGroupList" reloads everything; the
   * other events carry a group id, an (id, resort flag) pair or a new group entity.
   */
  @Override
  public void initData() {
    // 更新群组列表
    LiveDataBus.getInstance().with("updateGroupList", String.class).observe(getViewLifecycleOwner(), s -> {
      loadGroups();
    });
    // 删除群组
    LiveDataBus.getInstance().with("deleteGroup", String.class).observe(getViewLifecycleOwner(), this::deleteGroup);
    // 更新群组信息
    LiveDataBus.getInstance().with("updateGroup", Pair.class).observe(getViewLifecycleOwner(), this::updateGroup);
    // 添加加入的新群聊
    LiveDataBus.getInstance().with("addGroup", GroupListEntity.class).observe(getViewLifecycleOwner(), this::addGroup);
  }

  public final void addGroup(GroupListEntity groupListEntity) {
    if (groupListEntity == null) {
      return;
    }
    // 添加到列表
    groupList.add(groupListEntity);
    // The new entry is appended, then a sorted copy replaces the list, so the entry ends up in
    // comparator order; for example, a group that sorts first moves to index 0.
    if (sortComparator == null) {
      sortComparator = new SortComparator();
    }
    List<GroupListEntity> copyList = new ArrayList<>(groupList);
    Collections.sort(copyList, sortComparator);
    groupList.clear();
    groupList.addAll(copyList);
    // the adapter keeps its own copy of the list it was given
    adapter.setList(groupList);
  }

  public final void deleteGroup(String groupId) {
    // 删除群组
    GroupListEntity groupListEntity = new GroupListEntity();
    groupListEntity.setGroupId(groupId);
    // Removal relies on GroupListEntity.equals matching a probe entity that carries only the group
    // id; the list and the adapter both receive the same probe.
    groupList.remove(groupListEntity);
    adapter.remove(groupListEntity);
  }

  public final void updateGroup(Pair pair) {
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<GroupListEntity>() {
      @Override
      public GroupListEntity doInBackground() {
        // pair.first is the group id; the current row is read from the database on the IO thread.
        return DbManager.getInstance().getGroupListManager().getGroup((String) pair.first);
      }

      @Override
      public void onSuccess(GroupListEntity result) {
        // 更新对应群组在列表、adapter中的信息
        if (groupList != null && groupList.contains(result)) {
          // A null result, or one not already in the list, changes nothing. A listed one is found
          // through equals and replaced at the same index.
          int index = groupList.indexOf(result);
          groupList.set(index, result);
          // pair.second chooses between a full resort followed by setList, for changes that may
          // move the group, and a refresh of just the one row at its current index.
          if ((Boolean) pair.second) {
            // 需要重新排序
            if (sortComparator == null) {
              sortComparator = new SortComparator();
            }
            Collections.sort(groupList, sortComparator);
            adapter.setList(groupList);
          } else {
            // 只刷新该项
            adapter.setData(index, result);
          }
        }
      }
    });
  }

  @Override
  public void initView() {
    this.userUid = SpManager.getInstance().getLoginInfo().getUserUID();
    if (getArguments() != null) {
      tabIndex = getArguments().getInt("tabIndex", tabIndex);
    }
    // 初始化排序
    sortComparator = new SortComparator();

    setupAdapter();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, so changes made on other screens appear when the user returns.
    loadGroups();
  }
}
