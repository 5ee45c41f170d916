/*
 * Builds the contacts home screen: a list whose adapter holds a single placeholder item under a
 * header with entries for new friends, group verification and the file helper chat. The new-friend
 * badge follows newFriendCount, which setNewFriendCount may update before or after the header
 * exists. Returning from the new-friend screen with RESULT_OK posts "updateSubsetList" so its
 * listeners reload their subsets. The file helper row follows SpManager.showFileAssistant and is
 * rechecked on each "showFileHelper" event.
 */
package com.fenrovio.imsdk.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.activity.NewFriendActivity;
import com.fenrovio.imsdk.contact.activity.SearchActivity;
import com.fenrovio.imsdk.contact.activity.SearchFriendActivity;
import com.fenrovio.imsdk.contact.adapter.FrgFriendAdapter;
import com.fenrovio.imsdk.contact.databinding.FragmentContactBinding;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment<FragmentContactBinding> {
  public FrgFriendAdapter adapter;
  public int newFriendCount;
  /**
   * Registered while the fragment is being constructed, because the activity result API requires
   * registration before the fragment is created.
   */
  public ActivityResultLauncher newFriendLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(),
    result -> {
      if (result.getResultCode() == Activity.RESULT_OK) {
        LiveDataBus.getInstance().get("updateSubsetList").setValue("");
      }
    });
  public TextView newFriendNumView;
  public LinearLayout fileHelperLayout;
  public View fileHelperDivider;

  private void initHeader() {
    // The adapter gets one placeholder entry; the visible entries come from the header added
    // below.
    List<String> entities = new ArrayList<>();
    entities.add("default");
    adapter = new FrgFriendAdapter(R.layout.item_frg_contact_rv, entities);
    View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contact_all, null);
    // 新朋友
    RelativeLayout newFriendView = headView.findViewById(R.id.rl_new_friend);
    newFriendNumView = headView.findViewById(R.id.tv_contact_top_item_new_friend_num);
    // 群验证
    RelativeLayout groupHelperView = headView.findViewById(R.id.ll_group_helper);

    // 文件助手
    fileHelperDivider = headView.findViewById(R.id.v_file);
    fileHelperLayout = headView.findViewById(R.id.ll_file_helper);

    // 根据开关显示文件助手
    fileHelperLayout.setVisibility(SpManager.showFileAssistant ? View.VISIBLE : View.GONE);
    fileHelperDivider.setVisibility(SpManager.showFileAssistant ? View.VISIBLE : View.GONE);

    // Applies any count that was set before the header existed, using the same rule as
    // setNewFriendCount: above 99 shows "99+", 1 to 99 shows the number, and zero or less hides
    // the badge.
    if (newFriendCount > 0) {
      String num;
      if (newFriendCount > 99) {
        num = "99+";
      } else {
        num = newFriendCount + "";
      }
      newFriendNumView.setVisibility(View.VISIBLE);
      newFriendNumView.setText(num);
    } else {
      newFriendNumView.setVisibility(View.GONE);
    }

    adapter.addHeaderView(headView, 0);
    newFriendView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), NewFriendActivity.class);
        newFriendLauncher.launch(intent);
      }
    });

    fileHelperLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openFileHelperChat();
      }
    });

    groupHelperView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Group verification opens a chat-module screen resolved by intent action.
        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.activity.GroupApplyListActivity");
        startActivity(intent);
      }
    });

    binding.fragmentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    binding.fragmentRecyclerView.setAdapter(adapter);
  }

  public static FriendFragment newInstance() {
    return new FriendFragment();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_contact;
  }

  @Override
  public void initData() {
    setDebouncedClickListener(binding.titleRightIcon, v -> SearchFriendActivity.launch(getActivity()));
    setDebouncedClickListener(binding.imgSearch, v -> SearchActivity.start(getActivity()));
    // Observed with the fragment's own lifecycle rather than the view's, so the binding null check
    // keeps it from touching the header rows when no view is bound.
    LiveDataBus.getInstance().get("showFileHelper").observe(this, data -> {
      if (binding == null) {
        return;
      }
      if (SpManager.showFileAssistant) {
        fileHelperLayout.setVisibility(View.VISIBLE);
        fileHelperDivider.setVisibility(View.VISIBLE);
      } else {
        fileHelperLayout.setVisibility(View.GONE);
        fileHelperDivider.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void initView() {
    applyStatusBarPadding(binding.friendRoot);
    initHeader();
    // The add-friend icon is shown only when SpManager reports that adding friends is allowed.
    if (SpManager.getInstance().isAllowAddFriend()) {
      binding.titleRightIcon.setVisibility(View.VISIBLE);
    } else {
      binding.titleRightIcon.setVisibility(View.GONE);
    }
  }

  public final void openFileHelperChat() {
    Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.FileHelperChatActivity");
    // Opens the file helper chat with a fixed chat id, the localized helper name and an empty
    // avatar.
    intent.putExtra("chatId", "100002");
    intent.putExtra("chatName", StringUtils.getString(R.string.contact_file_helper));
    intent.putExtra("chatAvatar", "");
    startActivity(intent);
  }

  /**
   * Stores the count for initHeader and, once the header exists, updates the badge immediately;
   * for example, 150 shows "99+", 7 shows "7" and 0 hides it.
   */
  public void setNewFriendCount(int count) {
    this.newFriendCount = count;
    if (newFriendNumView != null) {
      if (count > 0) {
        String num;
        if (count > 99) {
          num = "99+";
        } else {
          num = count + "";
        }
        newFriendNumView.setVisibility(View.VISIBLE);
        newFriendNumView.setText(num);
      } else {
        newFriendNumView.setVisibility(View.GONE);
      }
    }
  }
}
