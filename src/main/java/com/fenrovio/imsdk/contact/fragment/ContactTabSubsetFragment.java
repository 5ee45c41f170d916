/*
 * Shows the user's contacts grouped by subset, as expandable parent and child nodes. loadSubsets
 * builds the parent list on an IO thread, reorders each parent's children with sortChildren, and
 * gives the result to the adapter on the main thread, hiding the loading view once there is
 * content. Loads run on every resume and on each "updateSubsetList" bus event. An online-status
 * callback re-sorts only the subset that holds the changed contact, through refreshSubset.
 * Long-pressing a subset header opens a popup that leads to subset management.
 */
package com.fenrovio.imsdk.contact.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.activity.ContactDetailActivity;
import com.fenrovio.imsdk.contact.activity.SubsetManagerActivity;
import com.fenrovio.imsdk.contact.adapter.ContactSubsetAdapter;
import com.fenrovio.imsdk.contact.databinding.FragmentContactTabSubsetBinding;
import com.fenrovio.imsdk.contact.pop.SubsetManagerPop;
import com.fenrovio.imsdk.contact.util.ContactUtil;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ContactTabSubsetFragment extends BaseFragment<FragmentContactTabSubsetBinding> {
  public int tabIndex = 0;

  public String userUid = ""; // 当前用户id

  public SortComparator sortComparator;

  /**
   * Created in initView through initAdapter; loadSubsets creates it itself if it is still null.
   */
  public ContactSubsetAdapter adapter;
  /**
   * Registered in initData and removed in onDestroy. The subset holding the contact whose status
   * changed is re-sorted.
   */
  public final OnlineStatusCallback onlineStatusCallback = (type, userId) -> {
    // The contact's ugUuid is used as the subset id; a contact missing from the database triggers
    // nothing.
    ContactEntity contact = DbManager.getInstance().getContactManager().getContact(userId);
    if (contact != null) {
      refreshSubset(contact.getUgUuid());
    }
  };

  /**
   * With no item animator, re-sorted children and refreshed headers are redrawn without change
   * animations; the null check makes repeat calls do nothing.
   */
  private void disableItemAnimator() {
    if (binding.rvGroup.getItemAnimator() == null) {
      return;
    }
    binding.rvGroup.setItemAnimator(null);
  }

  private void initAdapter() {
    // Tapping a child node opens that contact's detail screen, keyed by friend user UID.
    adapter = new ContactSubsetAdapter(child -> {
      if (child != null) {
        ContactDetailActivity.start(getActivity(), child.getContact().getFriendUserUID());
      }
    });
    adapter.setOnItemLongClickListener((adapter, view, position) -> {
      BaseNode node = this.adapter.getItem(position);
      // Only subset header nodes respond to a long press. Returning true consumes the event; child
      // nodes return false and let it pass on.
      if (node instanceof ContactSubsetAdapter.ParentVO parent) {
        showManagerPopup(parent.getSubset());
        return true;
      }
      return false;
    });
    binding.rvGroup.setLayoutManager(new LinearLayoutManager(context));
    binding.rvGroup.setAdapter(adapter);
    binding.rvGroup.setNestedScrollingEnabled(false);
    binding.rvGroup.setTag("inner_" + tabIndex);
    disableItemAnimator();
    // 空数据状态页面
    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_list_no_data, null);
    TextView emptyTv = emptyView.findViewById(R.id.tv);
    ImageView emptyIv = emptyView.findViewById(R.id.iv);
    if (emptyTv != null) {
      emptyTv.setText(getResString(R.string.contact_subset_list_empty_tip));
    }
    if (emptyIv != null) {
      emptyIv.setImageResource(R.mipmap.bg_list_empty);
    }
    adapter.setEmptyView(emptyView);
  }

  private void loadSubsets() {
    if (adapter == null) {
      initAdapter();
      return;
    }
    // Before the query, the list is revealed only if the adapter already holds items, so reloading
    // a filled list keeps the old content visible instead of the loading view.
    showContentIfReady(false);
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<ContactSubsetAdapter.ParentVO>>() {
      @Override
      public List<ContactSubsetAdapter.ParentVO> doInBackground() {
        long startTime = System.currentTimeMillis();
        List<ContactSubsetAdapter.ParentVO> list = ContactUtil.getInstance().getSubsetList();
        long endTime = System.currentTimeMillis();
        if (sortComparator == null) {
          sortComparator = new SortComparator();
        }
        // Children are ordered on the IO thread before the adapter sees them; this also sets each
        // child's online flag and the subset's online count.
        for (ContactSubsetAdapter.ParentVO parent : list) {
          sortChildren(parent, sortComparator);
        }
        return list;
      }

      @Override
      public void onSuccess(List<ContactSubsetAdapter.ParentVO> result) {
        adapter.setList(result);
        adapter.notifyDataSetChanged();
        // Passing true reveals the list even when the result is empty, so the adapter's empty view
        // appears instead of an endless loading view.
        showContentIfReady(true);
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_contact_tab_subset;
  }

  /**
   * tabIndex is stored in the arguments as well as the field, so initView can restore it after the
   * system recreates the fragment.
   */
  public static ContactTabSubsetFragment newInstance(int position) {
    ContactTabSubsetFragment fragment = new ContactTabSubsetFragment();
    fragment.tabIndex = position;
    Bundle args = new Bundle();
    args.putInt("tabIndex", position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Hides the loading view and shows the list once there are items or the caller reports that
   * loading has finished; it never switches back to the loading view. For example, on the first
   * resume the data is empty and contentReady is false, so the loading view stays until onSuccess
   * calls this with true.
   */
  private void showContentIfReady(boolean contentReady) {
    boolean hasItems = adapter != null
      && adapter.getData() != null
      && !adapter.getData().isEmpty();
    if (!hasItems && !contentReady) {
      return;
    }
    binding.contentLoading.setVisibility(View.GONE);
    binding.rvGroup.setVisibility(View.VISIBLE);
  }

  @Override
  public void initData() {
    // Added here and removed only in onDestroy, so this registration lasts for the fragment's
    // lifetime, not its view's.
    OnlineStatusHelper.getInstance().addCallback(onlineStatusCallback);
    LiveDataBus.getInstance().with("updateSubsetList", String.class).observe(getViewLifecycleOwner(), s -> loadSubsets());
  }

  @Override
  public void initView() {
    this.userUid = SpManager.getInstance().getLoginInfo().getUserUID();
    if (getArguments() != null) {
      tabIndex = getArguments().getInt("tabIndex", tabIndex);
    }
    // Starts in the loading state; only showContentIfReady switches it to the list.
    binding.contentLoading.setVisibility(View.VISIBLE);
    binding.rvGroup.setVisibility(View.GONE);
    sortComparator = new SortComparator();
    initAdapter();
  }

  /**
   * An empty id is ignored. The subset is looked up on the IO thread; the children are re-sorted
   * on the main thread, on the parent node already in the adapter's data. Nothing changes when the
   * subset is missing from the database or absent from the adapter.
   */
  public final void refreshSubset(String subsetId) {
    if (TextUtils.isEmpty(subsetId)) {
      return;
    }
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ContactSubsetAdapter.ParentVO>() {
      @Override
      public ContactSubsetAdapter.ParentVO doInBackground() {
        // The subset id is passed to getSubsetByName; a missing row yields null, which onSuccess
        // ignores.
        SubsetEntity subset = DbManager.getInstance().getSubsetManager().getSubsetByName(subsetId);
        if (subset == null) {
          return null;
        }
        return new ContactSubsetAdapter.ParentVO(subset);
      }

      @Override
      public void onSuccess(ContactSubsetAdapter.ParentVO parent) {
        if (parent == null) {
          return;
        }
        // The freshly built ParentVO serves only as a probe matched through equals. The node that
        // actually gets re-sorted is the one already in the adapter, so the adapter keeps its own
        // node object.
        int index = adapter.getData().indexOf(parent);
        if (index < 0) {
          return;
        }
        ContactSubsetAdapter.ParentVO result =
          (ContactSubsetAdapter.ParentVO) adapter.getData().get(index);
        if (sortComparator == null) {
          sortComparator = new SortComparator();
        }
        sortChildren(result, sortComparator);
        if (result.getChildNode() != null) {
          // The header row is refreshed so it shows the new online count. Then the adapter's child
          // rows are replaced from a copy, not from the parent's own child list.
          List<BaseNode> nodeList = new ArrayList<>(result.getChildNode());
          adapter.notifyItemChanged(adapter.getItemPosition(result));
          adapter.nodeReplaceChildData(result, nodeList);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    loadSubsets();
  }

  public final void showManagerPopup(SubsetEntity subsetEntity) {
    // The popup's action opens SubsetManagerActivity in modify mode. The popup follows the system
    // dark mode, is shifted up by the navigation bar padding, and is not destroyed on dismiss.
    SubsetManagerPop popupView = new SubsetManagerPop(getActivity()).setActionListener(() -> {
      SubsetManagerActivity.startForModify(context);
    });
    new XPopup.Builder(getActivity())
      .isLightStatusBar(!UiModeUtil.isDarkMode(getActivity()))
      .isDestroyOnDismiss(false)
      .offsetY(-getNavigationBarPadding())
      .isDarkTheme(UiModeUtil.isDarkMode(getActivity()))
      .asCustom(popupView)
      .show();
  }

  /**
   * Splits the children into three buckets: status-disabled contacts whatever their online state,
   * online contacts and offline contacts. Online and offline are each sorted by the comparator,
   * while disabled ones keep their original order; the result is online, then offline, then
   * disabled. Example: A online, B offline, and C disabled but online gives [A, B, C] and an
   * online count of 1, because C is not counted.
   */
  public final void sortChildren(ContactSubsetAdapter.ParentVO parentVO, SortComparator comparator) {
    List<BaseNode> childList = parentVO.getChildNode();
    // A null child list is treated as empty, leaving the parent with an empty list and an online
    // count of zero.
    if (childList == null) {
      childList = new ArrayList<>();
    }
    List<ContactSubsetAdapter.ChildVO> onlineOrBusyList = new LinkedList<>();
    List<ContactSubsetAdapter.ChildVO> onlineList = new LinkedList<>();
    List<ContactSubsetAdapter.ChildVO> offlineList = new LinkedList<>();
    OnlineStatusHelper onlineStatusHelper = OnlineStatusHelper.getInstance();
    for (BaseNode child : childList) {
      // Every child must be a ChildVO; any other node type fails the cast.
      ContactSubsetAdapter.ChildVO childVO = (ContactSubsetAdapter.ChildVO) child;
      ContactEntity contactEntity = childVO.getContact();
      boolean isContactOnline = onlineStatusHelper.isOnline(contactEntity.getFriendUserUID());
      // The online flag is set on every child, disabled ones included, before bucketing.
      childVO.setOnline(isContactOnline);
      if (contactEntity.isStatusDisabled()) {
        onlineOrBusyList.add(childVO);
      } else if (isContactOnline) {
        onlineList.add(childVO);
      } else {
        offlineList.add(childVO);
      }
    }
    Collections.sort(onlineList, comparator);
    Collections.sort(offlineList, comparator);
    List<BaseNode> result = new ArrayList<>
      (onlineList.size() + offlineList.size() + onlineOrBusyList.size());
    result.addAll(onlineList);
    result.addAll(offlineList);
    result.addAll(onlineOrBusyList);
    parentVO.setChildNode(result);
    // Counts only the online bucket, so online contacts whose status is disabled are not included.
    parentVO.getSubset().setOnlineCount(onlineList.size());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the callback added in initData, so status changes no longer reach this fragment.
    OnlineStatusHelper.getInstance().removeCallback(onlineStatusCallback);
  }
}
